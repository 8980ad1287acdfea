package com.solnetra.ottotest.forecastio;

import java.util.ArrayList;

/**
 * The daily forecast, today first.
 */

public class Daily {

    private ArrayList<DailyData> data;

    public ArrayList<DailyData> getData() {
        return data;
    }

}
