package com.solnetra.ottotest.openweather;

/**
 * One weather condition; the id is OpenWeatherMap's condition code, such as 500 for rain.
 */

public class Weather {

    private int id;

    public int getId() {
        return id;
    }

}
