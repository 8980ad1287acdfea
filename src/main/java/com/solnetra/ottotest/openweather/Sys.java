package com.solnetra.ottotest.openweather;

/**
 * Sunrise and sunset in epoch seconds.
 */

public class Sys {

    private long sunrise;
    private long sunset;

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

}
