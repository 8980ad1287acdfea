package com.solnetra.ottotest.openweather;

import java.util.ArrayList;

/**
 * OpenWeatherMap's current weather for one place, as Gson reads it from the JSON.
 */

public class OpenCurrentWeather {

    private Main main;
    private ArrayList<Weather> weather;
    private Sys sys;
    private Wind wind;

    public Main getMain() {
        return main;
    }

    public ArrayList<Weather> getWeather() {
        return weather;
    }

    public Sys getSys() {
        return sys;
    }

    public Wind getWind() {
        return wind;
    }

}
