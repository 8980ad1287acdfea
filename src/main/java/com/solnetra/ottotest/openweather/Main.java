/*
 * Holds three temperatures of the current weather, each behind a plain getter; nothing here
 * converts them from kelvin.
 */
package com.solnetra.ottotest.openweather;

/**
 * Temperatures of the current weather, in kelvin.
 */

public class Main {

    private double temp;
    private double temp_max;
    private double temp_min;

    public double getTemp() {
        return temp;
    }

    public double getTemp_max() {
        return temp_max;
    }

    public double getTemp_min() {
        return temp_min;
    }

}
