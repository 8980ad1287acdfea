package com.solnetra.ottotest.openweather;

import java.util.ArrayList;

/**
 * Basic list class with getters and setters for parsing openweathers results, holding OpenDailyForecast entries.
 */

public class ForeList {

    /**
     * Null until setList is called; getList hands back this same list.
     */
    private ArrayList<OpenDailyForecast> list;

    public ArrayList<OpenDailyForecast> getList() {
        return list;
    }

    public void setList(ArrayList<OpenDailyForecast> list) {
        this.list = list;
    }
}
