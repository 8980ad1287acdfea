/*
 * Drives a home-screen app widget that shows the current weather for the device's last known
 * network location or for manually saved coordinates. Each update builds a RemoteViews from stored
 * preferences and pushes it at once. It then asks the weather service asynchronously and pushes
 * the same views again with the temperature, icon, background, suggestion text and a geocoded city
 * name. The latest result lives in instance fields: the response callback writes them and
 * generateWidget reads them back. onUpdate places the current instance on the Otto bus returned by
 * MyTestBus.referenceBus(), so a posted RefreshWidgetEvent rebuilds the views for every id of this
 * provider through refreshWidget.
 */
package com.solnetra.ottotest;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.solnetra.ottotest.openweather.Main;
import com.solnetra.ottotest.openweather.OpenCurrentWeather;
import com.solnetra.ottotest.openweather.Sys;
import com.solnetra.ottotest.openweather.Weather;
import com.solnetra.ottotest.openweather.Wind;
import com.solnetra.ottotest.unused.MyTestBus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CurrentWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {

        // Only the latest instance stays on the bus, so subscribers don't pile up with updates.
        if (subscribed != null) MyTestBus.referenceBus().unregister(subscribed);
        MyTestBus.referenceBus().register(subscribed = this);

        // getCity and refreshWidget read mContext later, outside this call, so it must be stored
        // before the first response or bus event arrives.
        mContext = context;
        ComponentName componentName = new ComponentName(context, CurrentWidget.class);
        // generateWidget starts the network request and returns views showing the cached fields;
        // this push shows them right away, and the callback pushes the completed views later.
        RemoteViews remoteViews = generateWidget(context, appWidgetIds, appWidgetManager, componentName);

        appWidgetManager.updateAppWidget(componentName, remoteViews);

    }

    boolean networkRequestComplete;
    /**
     * Static, so it outlives a single instance; it holds the one instance currently registered on
     * the bus, which onUpdate unregisters before registering the next.
     */
    static CurrentWidget subscribed;
    /**
     * Keys in prefs.txt; when IS_MANUAL is true, the float values under MANUAL_LAT and MANUAL_LONG
     * replace the device location in generateWidget.
     */
    public static final String IS_MANUAL = "isManual";
    public static final String MANUAL_CITY = "manualCity";
    public static final String MANUAL_LAT = "manualLat";
    public static final String MANUAL_LONG = "manualLong";
    Context mContext;
    /**
     * Display density scale factor, set in generateWidget; sizes below are divided by 2/density,
     * so a value is meant for density 2 and scales linearly, e.g. 144 becomes 216 at density 3.
     */
    float density;
    Typeface bebas;
    PendingIntent pi;
    SharedPreferences sharedPrefs;
    double latitude;
    double longitude;
    /**
     * Result of the last weather response on this instance. These fields persist between calls, so
     * an id with no matching branch keeps the previous values, and a fresh instance starts with 0
     * and null.
     */
    int tempCelsiusCurrent;
    boolean isFahrenheit = false;
    boolean isNight;
    String condition;
    String suggestion;
    int backgroundResource = 0;
    int iconResource = 0;

    public RemoteViews generateWidget (Context context, int[] appWidgetIds, AppWidgetManager appWidgetManager,
                                       ComponentName thisWidget){

        density = context.getResources().getDisplayMetrics().density;

        bebas = Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeue_Regular.otf");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.initial_current);
        sharedPrefs = context.getSharedPreferences("prefs.txt", Context.MODE_PRIVATE);
        // Any stored value other than exactly "celsius" selects Fahrenheit; when the key is
        // absent, the default keeps Celsius.
        String temp = sharedPrefs.getString("tempUnit", "celsius");
        if (!temp.equals("celsius"))
            isFahrenheit = true;
        else isFahrenheit = false;

        // Tapping the refresh view broadcasts ACTION_APPWIDGET_UPDATE with these ids back to this
        // provider, which arrives in onUpdate and starts a new fetch.
        Intent refresh = new Intent(context, CurrentWidget.class);
        refresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the newest ids; pi is attached only once a response or failure arrives.
        pi = PendingIntent.getBroadcast(context, 0, refresh, PendingIntent.FLAG_UPDATE_CURRENT);
        // Background color string stored under latestBack, with a default hex color;
        // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
        remoteViews.setInt(R.id.relat, "setBackgroundColor", Color.parseColor(sharedPrefs.getString("latestBack", "#00BCD4")));

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a last known network fix, the coordinates fall back to 0, 0.
        Location networkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (networkLocation!=null ) {
            latitude = networkLocation.getLatitude();
            longitude = networkLocation.getLongitude();
        }
        else {
            latitude = 0;
            longitude = 0;

        }

        // Manual coordinates take precedence whenever IS_MANUAL is set, even if a device fix was
        // found above.
        if (sharedPrefs.getBoolean(IS_MANUAL, false)) {
            latitude = sharedPrefs.getFloat(MANUAL_LAT, 0);
            longitude = sharedPrefs.getFloat(MANUAL_LONG, 0);
        }

        // Shows the icon and condition held from the previous response before the new request
        // finishes.
        remoteViews.setImageViewResource(R.id.image, iconResource);
        remoteViews.setTextViewText(R.id.condition, condition);
        // The request is asynchronous, so this returns before the response; the callback later
        // modifies these same views and pushes them itself.
        updateWidgetRoutine(thisWidget, appWidgetManager, remoteViews);
        return remoteViews;
    }

    /**
     * Fetches current weather for the latitude and longitude fields. It fills the same RemoteViews
     * and pushes it again on success. Failure pushes it again with only the refresh target added.
     */
    private void updateWidgetRoutine(final ComponentName thisWidget, final AppWidgetManager appWidgetManager,
                                     final RemoteViews remoteViews) {

        // The endpoint can be overridden through the openweather.endpoint system property; FULL
        // logging writes request and response details to the log.
        RestAdapter restAdapterWeather = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("openweather.endpoint", "http://api.openweathermap.org/"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        OpenWeatherInterface weatherInterface = restAdapterWeather.create(OpenWeatherInterface.class);
        weatherInterface.connect(latitude, longitude, new Callback<OpenCurrentWeather>() {
            @Override
            public void success(final OpenCurrentWeather openCurrentWeather, Response response) {
                // Nothing is pushed when the body or its weather list is null, so the widget keeps
                // the views from the first push, without a refresh click target.
                if (openCurrentWeather != null) {

                    Main mainWeather = openCurrentWeather.getMain();
                    List<Weather> weatherList = openCurrentWeather.getWeather();

                    if (weatherList != null) {

                        // Only the first weather entry decides the condition.
                        Weather weather = weatherList.get(0);
                        Sys sys = openCurrentWeather.getSys();
                        Wind wind = openCurrentWeather.getWind();

                        long sunrise = sys.getSunrise();
                        long sunset = sys.getSunset();
                        // sunrise and sunset are compared in seconds, so the current time is
                        // divided down from milliseconds; a time inside the inclusive range counts
                        // as day, and any other time, before sunrise or after sunset, counts as
                        // night.
                        long current = System.currentTimeMillis()/1000;

                        if (current >= sunrise && current <= sunset)
                            isNight = false;
                        else isNight = true;

                        double temp = mainWeather.getTemp();
                        double tempMax = mainWeather.getTemp_max();
                        double tempMin = mainWeather.getTemp_min();
                        Log.e("TAG", String.valueOf(tempMax));
                        Log.e("TAG", String.valueOf(tempMin));
                        // Temperatures arrive in Kelvin, and the cast truncates toward zero: 293.9
                        // K gives 20.75, shown as 20, and 272.5 K gives -0.65, shown as 0.
                        int tempCelsius = (int) (temp - 273.15);

                        tempCelsiusCurrent = tempCelsius;
                        // 200 thunderstorms, 300 drizzle, 500 rain, 600 snow, 700 atmosphere, 800 clouds. climate, extreme
                        int id = weather.getId();
                        wind.getSpeed();
                        // The range checks are independent ifs, not else-if, but no two ranges
                        // overlap, so at most one branch sets the fields; inside the 700 range
                        // only the listed ids match exactly.
                        if (id >=200 && id <300){
                            condition = "Thunderstorm";
                            suggestion = "Better stay in";
                            backgroundResource = R.drawable.rain_branch;
                            iconResource = R.drawable.cloud_lightning;
                        }
                        if (id >= 300 && id < 400) {
                            condition = "Drizzle";
                            suggestion = "Drizzle schmizzle";
                            backgroundResource = R.drawable.rain_branch;
                            iconResource = R.drawable.cloud_drizzle;
                        }
                        if (id >= 500 && id < 600) {
                            condition = "Rain";
                            suggestion = "Don't get wet";
                            iconResource = R.drawable.cloud_rain;
                            backgroundResource = R.drawable.rain_branch;
                        }
                        if (id >= 600 && id < 700) {
                            backgroundResource = R.drawable.tree_snow3;
                            condition = "Snow";
                            suggestion = "Snow boots";
                            iconResource = R.drawable.cloud_snow;
                        }
                        if (id >= 700 && id < 800) {
                            if (id == 701) {
                                backgroundResource = R.drawable.trees_fog;
                                condition = "Mist";
                                suggestion = "John Carpenter movie";
                                iconResource = R.drawable.cloud_fog;
                            }
                            if (id == 711) {
                                backgroundResource = R.drawable.park;
                                condition = "Smoke";
                                suggestion = "Smokin'";
                                iconResource = R.drawable.cloud_fog;
                            }
                            if (id == 721) {
                                backgroundResource = R.drawable.park;
                                condition = "Haze";
                                suggestion = "Haze. Not purple";
                                iconResource = R.drawable.cloud_fog;
                            }
                            if (id == 731) {
                                backgroundResource = R.drawable.park;
                                condition = "Sand & Dust";
                                suggestion = "Dusty. Springfield?";
                                iconResource = R.drawable.cloud_fog;
                            }
                            if (id == 741) {
                                backgroundResource = R.drawable.trees_fog;
                                condition = "Fog";
                                suggestion = "Sound the fog horns!";
                                iconResource = R.drawable.cloud_fog;
                            }
                            if (id == 751) {
                                backgroundResource = R.drawable.park;
                                suggestion = "Saharaesque";
                                condition = "Sand";
                                iconResource = R.drawable.cloud_fog;
                            }
                            if (id == 761) {
                                backgroundResource = R.drawable.park;
                                condition = "Dust";
                                suggestion = "Dusty. Springfield?";
                                iconResource = R.drawable.cloud_fog;
                            }
                            if (id == 762) {
                                backgroundResource = R.drawable.park;
                                condition = "Volcanic Ash";
                                suggestion = "Vesuvius Reloaded";
                                iconResource = R.drawable.cloud_fog;
                            }
                            if (id == 771) {
                                backgroundResource = R.drawable.park;
                                condition = "Squalls";
                                suggestion = "Whatever";
                                iconResource = R.drawable.wind_clim;
                            }
                            if (id == 781) {
                                backgroundResource = R.drawable.tree_clouds;
                                condition = "Tornado";
                                suggestion = "No time for jokes";
                                iconResource = R.drawable.tornado;
                            }
                        }
                        // Clear and cloudy pick night or day art from isNight, computed above from
                        // sunrise and sunset.
                        if (id == 800) {
                            condition = "Clear Sky";
                            if (isNight) {
                                iconResource = R.drawable.moon_clim;
                                backgroundResource = R.drawable.night_back;
                                suggestion = "Starry night";
                            }
                            else {
                                iconResource = R.drawable.sun_clim;
                                suggestion = "Sun is shining";
                                backgroundResource = R.drawable.bagindirtroad;
                            }
                        }
                        if (id > 800 && id < 900) {
                            condition = "Cloudy";
                            suggestion = "No need for sunscreen";
                            if (isNight) {
                                backgroundResource = R.drawable.mountain;
                                iconResource = R.drawable.cloud_moon;
                            }
                            else {
                                iconResource = R.drawable.cloud_sun;
                                backgroundResource = R.drawable.background_clouds_2;
                            }
                        }
                        // Ids 900 to 906 are matched one by one; other ids from 900 upward set
                        // nothing and leave the previous values.
                        if (id == 900) {
                            backgroundResource = R.drawable.tree_clouds;
                            condition = "Tornado";
                            suggestion = "Holy crap!";
                            iconResource = R.drawable.tornado;
                        }
                        if (id == 901) {
                            backgroundResource = R.drawable.tree_clouds;
                            condition = "Tropical Storm";
                            suggestion = "Ah. The tropics";
                            iconResource = R.drawable.tornado;
                        }
                        if (id == 902) {
                            backgroundResource = R.drawable.tree_clouds;
                            condition = "Hurricane";
                            suggestion = ", rock you like a";
                            iconResource = R.drawable.tornado;
                        }
                        if (id == 903) {
                            backgroundResource = R.drawable.snow_tree1;
                            condition = "Cold";
                            suggestion = "Brrrr";
                            iconResource = R.drawable.thermometer_zero;
                        }
                        if (id == 904) {
                            backgroundResource = R.drawable.sunny_field;
                            condition = "Hot";
                            suggestion = "Hotter than Taylor Swift";
                            iconResource = R.drawable.thermometer_hundred;
                        }
                        if (id == 905) {
                            backgroundResource = R.drawable.landscape_3;
                            condition = "Windy";
                            suggestion = "It totally blows";
                            iconResource = R.drawable.wind_clim;
                        }
                        if (id == 906) {
                            backgroundResource = R.drawable.landscape_3;
                            condition = "Hail";
                            suggestion = "Ice from the sky!";
                            iconResource = R.drawable.cloud_hail;
                        }
                        networkRequestComplete = true;

                        // 2/density is float division: density 2 gives 192 and density 1.5 gives
                        // 144; the result is only logged.
                        float textSizeFormula = 192/(2/density);
                        Log.i("textSize", String.valueOf(textSizeFormula));
                        int textSizeInt = (int) textSizeFormula;
                        Log.i("textSizeInt", String.valueOf(textSizeInt));
                        // Fahrenheit comes from the unrounded Kelvin value, not from the truncated
                        // Celsius: 293.15 K gives 68, and 293.9 K gives 69.35, shown as 69.
                        int inF = (int) (((temp-273.15)*1.8) + 32);
                        remoteViews.setImageViewResource(R.id.image, iconResource);
                        // (char)0x00B0 is the degree sign appended after the number.
                        if (isFahrenheit)
                            remoteViews.setTextViewText(R.id.icon, String.valueOf(inF)+(char)0x00B0);
                        else remoteViews.setTextViewText(R.id.icon, String.valueOf(tempCelsiusCurrent)+(char)0x00B0);
                        remoteViews.setImageViewResource(R.id.back_res, backgroundResource);
                        // Here the condition view shows the suggestion, while generateWidget puts
                        // the condition name into the same view.
                        remoteViews.setTextViewText(R.id.condition, suggestion);
                        // getCity does its Geocoder lookup inside this callback and never returns
                        // null, so toUpperCase always has a string to work on.
                        remoteViews.setTextViewText(R.id.city, getCity(latitude, longitude).toUpperCase());
                        // The refresh click target is attached in this second pass, after a
                        // response; failure below attaches it too.
                        remoteViews.setOnClickPendingIntent(R.id.widget_refresh, pi);
                        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
                    }
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // The refresh click target lets a tap fetch again.
                remoteViews.setOnClickPendingIntent(R.id.widget_refresh, pi);
                // These views still carry the cached icon and condition set in generateWidget, so
                // after a failure the widget keeps showing the last result.
                appWidgetManager.updateAppWidget(thisWidget, remoteViews);
            }
        });
    }

    /**
     * These lifecycle callbacks only defer to AppWidgetProvider and add no behavior of their own.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * Renders text in the given typeface into a bitmap, with every size scaled by density/2. The
     * bitmap is textWidthInt by textHeightInt scaled, but the text is centered horizontally on x =
     * 144 scaled, with its baseline at y = 144 scaled, whatever the bitmap size. At density 2 with
     * width 288, the text centers in the middle. ARGB_4444 keeps alpha, so pixels with no text
     * stay transparent.
     */
    public Bitmap stringToTypeface (String text, Typeface tf, int textWidthInt,
                                    int textHeightInt, int textSizeInt, String textColor) {
        float textSize = textSizeInt/(2/density);
        int mainTextSizeInt = (int) textSize;

        float imageWidth = 144/(2/density);
        float imageHeight = 144/(2/density);
        int finalWidth = (int) imageWidth;
        int finalHeight = (int) imageHeight;

        float textWidthFormula = textWidthInt/(2/density);
        float textHeightFormula = textHeightInt/(2/density);
        int mainTextWidthInt = (int) textWidthFormula;
        int mainTextHeightInt = (int) textHeightFormula;

        // Bitmap.createBitmap throws IllegalArgumentException when either size is 0 or less; at
        // density 1, a width of 1 scales to 0.5 and the cast gives 0.
        Bitmap myBitmap = Bitmap.createBitmap(mainTextWidthInt, mainTextHeightInt, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(false);
        paint.setTypeface(tf);
        paint.setStyle(Paint.Style.FILL);
        // Color.parseColor throws IllegalArgumentException when textColor is not a color string it
        // accepts.
        paint.setColor(Color.parseColor(textColor));
        paint.setTextSize(mainTextSizeInt);
        paint.setTextAlign(Paint.Align.CENTER);
        myCanvas.drawText(text, finalWidth, finalHeight, paint);
        return myBitmap;
    }

    /**
     * Reverse-geocodes one result in the default locale and returns its address line at index 1.
     * It returns the literal WHO KNOWS when the lookup throws IOException, when the result is
     * empty or null, or when that line is null.
     */
    public String getCity (double lat, double lng) {
        List<Address> addresses = new ArrayList<Address>();
        String city = "WHO KNOWS";

        Geocoder gcd = new Geocoder(mContext, Locale.getDefault());

        try {
            // On IOException, addresses keeps the empty list created above, so the lookup below
            // falls through to the default name.
            addresses = gcd.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // An empty or null list makes this line throw, and the broad catch keeps the default
            // name.
            String line = addresses.get(0).getAddressLine(1);
            if (line != null)
                city = line;
        } catch (Exception e) {
            //List Index out of bounds
        }

        return city;
    }

    /**
     * Otto calls this for each posted RefreshWidgetEvent while this instance is the registered
     * one. It uses the mContext stored in onUpdate and rebuilds the views for all ids of this
     * provider. As in onUpdate, this pushes twice: once now with the cached fields, and again
     * after the response.
     */
    @Subscribe
    public void refreshWidget (RefreshWidgetEvent ev) {
        AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
        ComponentName cn = new ComponentName(mContext, CurrentWidget.class);
        manager.updateAppWidget(cn, generateWidget(mContext, manager.getAppWidgetIds(cn), manager, cn));
    }

}
