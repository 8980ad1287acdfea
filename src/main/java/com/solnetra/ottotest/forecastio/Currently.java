package com.solnetra.ottotest.forecastio;

/**
 * The weather now: temperature in degrees Celsius and a one-line summary.
 */

public class Currently {

    private double temperature;
    private String summary;

    public double getTemperature() {
        return temperature;
    }

    public String getSummary() {
        return summary;
    }

}
