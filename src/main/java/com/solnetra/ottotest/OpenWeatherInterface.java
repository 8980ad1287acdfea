/*
 * Retrofit declaration of a current-weather GET; lat and lon become query parameters, and the
 * parsed OpenCurrentWeather arrives asynchronously through the callback.
 */
package com.solnetra.ottotest;

import com.solnetra.ottotest.openweather.OpenCurrentWeather;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface OpenWeatherInterface {
	@GET("/data/2.5/weather?APPID=YOUR_API_KEY")
    void connect(@Query("lat") double lat, @Query("lon") double lng, 	
			Callback<OpenCurrentWeather> response);
}
