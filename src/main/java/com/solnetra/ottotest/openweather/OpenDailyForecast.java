package com.solnetra.ottotest.openweather;

import java.util.ArrayList;

/**
 * One day of the daily forecast: its time in epoch seconds, its temperatures and its conditions.
 */

public class OpenDailyForecast {

    private long dt;
    private Temperatures temp;
    private ArrayList<Weather> weather;

    public long getDt() {
        return dt;
    }

    public Temperatures getTemp() {
        return temp;
    }

    public ArrayList<Weather> getWeather() {
        return weather;
    }

}
