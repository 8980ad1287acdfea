package com.solnetra.ottotest.openweather;

/**
 * Wind of the current weather; the speed is in metres per second.
 */

public class Wind {

    private double speed;

    public double getSpeed() {
        return speed;
    }

}
