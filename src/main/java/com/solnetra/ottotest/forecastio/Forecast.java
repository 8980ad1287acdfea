package com.solnetra.ottotest.forecastio;

/**
 * The forecast service's answer for one place, requested in SI units: the weather now and the
 * coming days.
 */

public class Forecast {

    private Currently currently;
    private Daily daily;

    public Currently getCurrently() {
        return currently;
    }

    public Daily getDaily() {
        return daily;
    }

}
