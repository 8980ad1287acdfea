/*
 * Retrofit declaration of a daily forecast GET; lat, lon and cnt become query parameters, and the
 * parsed ForeList arrives through the callback.
 */
package com.solnetra.ottotest;

import com.solnetra.ottotest.openweather.ForeList;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface OpenForecastInterface {
	@GET("/data/2.5/forecast/daily?APPID=YOUR_API_KEY")
    void connect(@Query("lat") double lat, @Query("lon") double lng, @Query("cnt") int cnt,	
			Callback<ForeList> response);
}
