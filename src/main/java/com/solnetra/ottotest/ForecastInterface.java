package com.solnetra.ottotest;

import com.solnetra.ottotest.forecastio.Forecast;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The forecast for one coordinate in SI units. The result or failure arrives through the callback.
 */
public interface ForecastInterface {
	@GET("/forecast/YOUR_API_KEY/{lat},{lng}?units=si")
    void connect(@Path("lat") double lat, @Path("lng") double lng,
			Callback<Forecast> response);
}
