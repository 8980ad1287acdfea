package com.solnetra.ottotest.openweather;

/**
 * A day's lowest and highest temperature, in kelvin.
 */

public class Temperatures {

    private double min;
    private double max;

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

}
