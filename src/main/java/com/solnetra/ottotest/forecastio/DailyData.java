package com.solnetra.ottotest.forecastio;

/**
 * One day: times in epoch seconds, temperatures in degrees Celsius, humidity and precipitation
 * probability as fractions, wind in m/s and the moon phase as a fraction of the lunation (0 new,
 * 0.5 full).
 */

public class DailyData {

    private long time;
    private String icon;
    private double temperatureMin;
    private double temperatureMax;
    private double humidity;
    private double precipProbability;
    private double windSpeed;
    private long sunriseTime;
    private long sunsetTime;
    private double moonPhase;

    public long getTime() {
        return time;
    }

    public String getIcon() {
        return icon;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getPrecipProbability() {
        return precipProbability;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    public double getMoonPhase() {
        return moonPhase;
    }

}
