/*
 * Drives a home-screen app widget that shows a five-day forecast. On each update the provider
 * builds a RemoteViews layout: it reads unit and colour choices from the "prefs.txt" preferences,
 * takes coordinates from the last network location or a manually saved pair, reverse-geocodes a
 * city label, and pushes that layout at once. It then requests a five-day daily forecast over
 * Retrofit. The callback fills day names, converted temperatures and condition icons into the same
 * views and pushes them again. The latest provider instance stays registered on an Otto bus, so a
 * RefreshWidgetEvent rebuilds every widget of this provider.
 */
package com.solnetra.ottotest;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.solnetra.ottotest.openweather.ForeList;
import com.solnetra.ottotest.openweather.OpenDailyForecast;
import com.solnetra.ottotest.openweather.Temperatures;
import com.solnetra.ottotest.openweather.Weather;
import com.solnetra.ottotest.unused.MyTestBus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForecastWidget extends AppWidgetProvider {
    /**
     * Coordinates sent with the forecast request; generateWidget sets them from the cached
     * location or the manual preferences, and to 0 when neither gives a value.
     */
    double latitude;
    double longitude;
    String city;
    PendingIntent pi;
    RemoteViews rv;
    TextView locationFore;
    Context mContext;
    SharedPreferences sharedPrefs;

    /**
     * Per-day values from the last successful forecast; the i-th daily entry of the response fills
     * the i-th field of each group. Epochs are in seconds, and temperatures are kept as the
     * service returns them until adjustedTemp converts them.
     */
    long firstDayEpoch, secondDayEpoch, thirdDayEpoch, fourthDayEpoch, fifthDayEpoch;
    double firstDayMax, secondDayMax, thirdDayMax, fourthDayMax, fifthDayMax;
    double firstDayMin, secondDayMin, thirdDayMin, fourthDayMin, fifthDayMin;
    boolean networkRequestComplete;
    /**
     * Static so that the next instance created for a broadcast can find and unregister the
     * previous subscriber.
     */
    static ForecastWidget subscribed;

    int secondDayIcon, thirdDayIcon, fourthDayIcon, fifthDayIcon;
    int firstDayIcon;

    String condition, suggestion;
    boolean isNight;
    int tempCelsiusCurrent;
    /**
     * Preference keys for a manually chosen place; the latitude and longitude are read with
     * getFloat, so they must be stored as floats.
     */
    public static final String MANUAL_LONG = "manualLong";
    public static final String MANUAL_LAT = "manualLat";
    public static final String MANUAL_CITY = "manualCity";
    public static final String IS_MANUAL = "isManual";
    boolean isFahrenheit = false; //defaults to celsius
    /**
     * Screen density factor, refreshed by generateWidget and used by stringToTypeface to scale
     * sizes.
     */
    float density;
    int backgroundResource = 0;
    /**
     * The chosen icon lives in a field, so it carries over between days and between calls (see
     * generateAssetsForWidget).
     */
    int iconResource = 0;


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only the latest instance stays on the bus, so subscribers don't pile up with updates.
        if (subscribed != null) MyTestBus.referenceBus().unregister(subscribed);
        // Registration happens before mContext is set; refreshWidget depends on mContext, which is
        // assigned on the next line.
        MyTestBus.referenceBus().register(subscribed = this);
        mContext = context;
        //Contain all our widgets, not necessary unless maybe for ignoring certain widgets
        Log.e("IDS  ", "" + appWidgetIds);

        //Identifies this widget provider
        ComponentName cn = new ComponentName(context, ForecastWidget.class);

        // generateWidget also starts the forecast request, whose callback later updates these same
        // views.
        rv = generateWidget(context, appWidgetIds, appWidgetManager, cn);

        // This pushes the layout before the forecast arrives; the temperatures, day names and icons
        // are filled in only when the request succeeds, and the click handler when it ends.
        appWidgetManager.updateAppWidget(cn, rv);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @SuppressLint("DefaultLocale")
    public RemoteViews generateWidget(Context context, int[] appWidgetIds, AppWidgetManager manager, ComponentName cn) {

        // Read here because stringToTypeface divides by it.
        density = context.getResources().getDisplayMetrics().density;
        rv = new RemoteViews(context.getPackageName(), R.layout.initial_forecast);
        sharedPrefs = context.getSharedPreferences("prefs.txt", Context.MODE_PRIVATE);
        // Any stored unit other than "celsius" selects Fahrenheit; a missing key counts as
        // Celsius.
        if (!sharedPrefs.getString("tempUnit", "celsius").equals("celsius")) {
            isFahrenheit = true;
        } else {
            isFahrenheit = false;
        }
        // On click intent
        Intent i = new Intent(context, ForecastWidget.class);
        // A tap rebroadcasts the update action with these ids to this provider, so
        // AppWidgetProvider.onReceive routes it to onUpdate and the whole refresh runs again.
        i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras with the current ids each time.
        pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the cached network fix is read and no new location is requested, so this is null
        // until some fix exists.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            latitude = 0;
            longitude = 0;
        }
        // A saved manual place overrides the device location even when a fix exists.
        if (sharedPrefs.getBoolean(IS_MANUAL, false)) {
            //manually chosen lat long
            latitude = sharedPrefs.getFloat(MANUAL_LAT, 0);
            longitude = sharedPrefs.getFloat(MANUAL_LONG, 0);
        }
        // getCity builds its Geocoder from mContext, so mContext must be set before this call.
        city = getCity(latitude, longitude);

        // getCity returns null when the first address has no second line.
        if (city == null) {
            rv.setTextViewText(R.id.location_fore, "no location found");
        } else
            rv.setTextViewText(R.id.location_fore, "•    "+ city.toUpperCase() + "   " + "WEEKLY    •");

        //set color for the location text
        String backgroundC = sharedPrefs.getString("latestBack", "#00BCD4");
        String accentColor = "#424242";
        // Each listed background gets its own accent for the location strip; any other value,
        // including the default, keeps the fallback set above.
        if (backgroundC.equals("#673AB7"))
            accentColor = "#807C4DFF";
        else if (backgroundC.equals("#2196F3"))
            accentColor = "#80448AFF";
        else if (backgroundC.equals("#009688"))
            accentColor = "#1DE9B6";
        else if (backgroundC.equals("#4CAF50"))
            accentColor = "#8000E676";
        else if (backgroundC.equals("#FF5722"))
            accentColor = "#80FF3D00";
        else if (backgroundC.equals("#607D8B"))
            accentColor = "#8078909C";
        else if (backgroundC.equals("#E91E63"))
            accentColor = "#80F50057";
        // parseColor takes #RRGGBB or #AARRGGBB strings, so the eight-digit accents also carry
        // alpha.
        rv.setInt(R.id.location_fore, "setBackgroundColor", Color.parseColor(accentColor));
        // Same key and default as backgroundC, read a second time.
        rv.setInt(R.id.fore_layout, "setBackgroundColor", Color.parseColor(sharedPrefs.getString("latestBack", "#00BCD4")));

        // Returns before the forecast arrives; the views are filled asynchronously by the
        // callback.
        updateWidgetRoutine(cn, manager, rv);
        return rv;
    }


    private void updateWidgetRoutine(final ComponentName cn, final AppWidgetManager manager, final RemoteViews remV) {
        // The endpoint can be changed through the openweather.endpoint system property; otherwise
        // the public host is used.
        RestAdapter restAdapterWeather = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("openweather.endpoint", "http://api.openweathermap.org/"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        OpenForecastInterface weatherInterface = restAdapterWeather.create(OpenForecastInterface.class);
        // 5 is sent with the coordinates as the day count; the response is expected to hold one
        // daily entry per day.
        weatherInterface.connect(latitude, longitude, 5, new Callback<ForeList>() {
            @Override
            public void failure(RetrofitError error) {
                Log.e("error ", error.getMessage());
                // The click handler lets a tap fetch again.
                rv.setOnClickPendingIntent(R.id.fore_layout, pi);
                manager.updateAppWidget(cn, rv);
            }

            @Override
            public void success(ForeList foreList, Response response) {
                if (foreList != null) {
                    // One weather id per day, handed to generateAssetsForWidget, which reads
                    // exactly five.
                    int[] ids = new int[5];
                    int i = 0;
                    for (OpenDailyForecast daily : foreList.getList()) {
                        // Only the first weather entry of each day decides its icon.
                        Weather weather = daily.getWeather().get(0);
                        int id = weather.getId();
                        Log.i("WEATHER ID ", id + "");
                        ids[i] = id;
                        Temperatures temps = daily.getTemp();
                        // i selects which day's views to fill; for example, the third entry (i ==
                        // 2) writes third_fore_max, third_fore_min and third_fore_day.
                        if (i == 0) {
                            firstDayEpoch = daily.getDt();
                            firstDayMax = temps.getMax();
                            firstDayMin = temps.getMin();
                            Log.e("FIRST DAY MAX ", firstDayMax + "");
                            rv.setTextViewText(R.id.first_fore_max, adjustedTemp(firstDayMax) + "°");
                            rv.setTextViewText(R.id.first_fore_min, adjustedTemp(firstDayMin) + "°");
                            rv.setTextViewText(R.id.first_fore_day, getDayName(firstDayEpoch));
                        }
                        if (i == 1) {
                            secondDayEpoch = daily.getDt();
                            secondDayMax = temps.getMax();
                            secondDayMin = temps.getMin();
                            rv.setTextViewText(R.id.second_fore_max, adjustedTemp(secondDayMax) + "°");
                            rv.setTextViewText(R.id.second_fore_min, adjustedTemp(secondDayMin) + "°");
                            rv.setTextViewText(R.id.second_fore_day, getDayName(secondDayEpoch));


                        }
                        if (i == 2) {
                            thirdDayEpoch = daily.getDt();
                            thirdDayMax = temps.getMax();
                            thirdDayMin = temps.getMin();
                            rv.setTextViewText(R.id.third_fore_max, adjustedTemp(thirdDayMax) + "°");
                            rv.setTextViewText(R.id.third_fore_min, adjustedTemp(thirdDayMin) + "°");
                            rv.setTextViewText(R.id.third_fore_day, getDayName(thirdDayEpoch));

                        }
                        if (i == 3) {
                            fourthDayEpoch = daily.getDt();
                            fourthDayMax = temps.getMax();
                            fourthDayMin = temps.getMin();
                            rv.setTextViewText(R.id.fourth_fore_max, adjustedTemp(fourthDayMax) + "°");
                            rv.setTextViewText(R.id.fourth_fore_min, adjustedTemp(fourthDayMin) + "°");
                            rv.setTextViewText(R.id.fourth_fore_day, getDayName(fourthDayEpoch));

                        }
                        if (i == 4) {
                            fifthDayEpoch = daily.getDt();
                            fifthDayMax = temps.getMax();
                            fifthDayMin = temps.getMin();
                            rv.setTextViewText(R.id.fifth_fore_max, adjustedTemp(fifthDayMax) + "°");
                            rv.setTextViewText(R.id.fifth_fore_min,  adjustedTemp(fifthDayMin) + "°");
                            rv.setTextViewText(R.id.fifth_fore_day, getDayName(fifthDayEpoch));
                        }
                        i++;
                    }
                    // Icons are chosen after the loop because generateAssetsForWidget needs all
                    // five ids at once.
                    ArrayList<WeatherAsset> assets = generateAssetsForWidget(ids);

                    //TODO Check if condition and suggestion needed in a widget
                    firstDayIcon = assets.get(0).getIconResource();
                    secondDayIcon = assets.get(1).getIconResource();
                    thirdDayIcon = assets.get(2).getIconResource();
                    fourthDayIcon = assets.get(3).getIconResource();
                    fifthDayIcon = assets.get(4).getIconResource();
                    // isNight is only ever assigned false in this class and was already read by
                    // generateAssetsForWidget, so the day variants of the sun and cloud icons are
                    // chosen.
                    isNight = false;
                    networkRequestComplete = true;
                    rv.setOnClickPendingIntent(R.id.fore_layout, pi);

                    rv.setImageViewResource(R.id.first_fore_icon, firstDayIcon);
                    rv.setImageViewResource(R.id.second_fore_icon, secondDayIcon);
                    rv.setImageViewResource(R.id.third_fore_icon, thirdDayIcon);
                    rv.setImageViewResource(R.id.fourth_fore_icon, fourthDayIcon);
                    rv.setImageViewResource(R.id.fifth_fore_icon, fifthDayIcon);
                    // Pushes the layout again, now with text, icons and the tap handler, to every
                    // instance of this provider.
                    manager.updateAppWidget(cn, rv);
                }
            }
        });
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the broadcast carries no single id, for example the update broadcast built in
        // generateWidget, which carries an id array instead.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Log.e("WIDGET ID ", widgetId + "");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A new instance receives each broadcast, so rv stays null here until its onUpdate runs.
        if (rv != null)
            appWidgetManager.updateAppWidget(widgetId, rv);
        // super dispatches the action to onUpdate, onDeleted and the other callbacks.
        super.onReceive(context, intent);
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
     * Renders text with the given typeface into a bitmap. Each size is multiplied by density/2.
     * For example, at density 3.0 a textSize of 40 becomes 60 px and a 200 by 100 bitmap becomes
     * 300 by 150. The text is centred horizontally on x = 216 with its baseline at y = 216,
     * whatever the width and height. textColor must be a string that Color.parseColor accepts.
     */
    public Bitmap stringToTypeface(String text, Typeface typeFace, int width, int height, int textSize, String textColor) {


        // The int casts below truncate, so fractional pixels are dropped.
        float textSizeConverted = (textSize / (2.0f / density));
        int textSizeConvertedInt = (int) textSizeConverted;
        float areaX = (144f / (2.0f / density));
        float areaY = (144f / (2.0f / density));
        int areaXint = (int) areaX;
        int areaYint = (int) areaY;
        float widthScaled = (width  / (2.0f / density));
        float heightScaled = (height  / (2.0f / density));
        int widthInt = (int) widthScaled;
        int heightInt = (int) heightScaled;

        // create bitmap
        Bitmap bitmap = Bitmap.createBitmap(widthInt, heightInt, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        //how to draw
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(false);
        paint.setTypeface(typeFace);
        paint.setStyle(Paint.Style.FILL);

        //text color - #rrggbb
        paint.setColor(Color.parseColor(textColor));

        // text size in pixels
        paint.setTextSize(textSizeConvertedInt);

        // text alignment
        paint.setTextAlign(Paint.Align.CENTER);

        // draw text at a fixed density-scaled position
        canvas.drawText(text, areaXint, areaYint, paint);
        return bitmap;
    }


    /**
     * Reverse-geocodes one address and returns its second address line (index 1). If the lookup
     * throws IOException, the list stays empty, get(0) throws, and the "WHO KNOWS" default is
     * returned. If an address exists but has no such line, getAddressLine returns null, which
     * generateWidget shows as "no location found". mContext must be set first.
     */
    public String getCity(double lat, double lng) {
        List<Address> addresses = new ArrayList<>();
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
            //TODO add creating new object which works with empty addresses list
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String city = "WHO KNOWS";
        try {
            city = addresses.get(0).getAddressLine(1);
        } catch (Exception e) {

        }
        return city;
    }


    /**
     * Maps five weather ids, in order, to icon resources. Ranges are tested with independent ifs
     * and the icon lives in the iconResource field, so an id matching no branch keeps the previous
     * day's icon, or 0 if none has been set yet. For example, ids starting {800, 450} give
     * sun_clim for both days. Also sets condition and suggestion as side effects. ids must hold at
     * least five elements.
     */
    public ArrayList<WeatherAsset> generateAssetsForWidget(int[] ids) {
        ArrayList<WeatherAsset> assets = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            int id = ids[i];
            //Thunderstorm
            if (id >= 200 && id < 300) {
                iconResource = R.drawable.cloud_lightning;

            }
            //Drizzle
            if (id >= 300 && id < 400) {
                iconResource = R.drawable.cloud_drizzle;
            }
            //Rain
            if (id >= 500 && id < 600) {
                iconResource = R.drawable.cloud_rain;
            }
            //Snow
            if (id >= 600 && id < 700) {
                iconResource = R.drawable.cloud_snow;
            }
            //Atmosphere
            if (id >= 700 && id < 800) {
                // Within 700-799 only the listed ids set an icon; any other, such as 705, leaves
                // it unchanged.
                if (id == 701) {
                    iconResource = R.drawable.cloud_fog;
                }
                if (id == 711) {
                    iconResource = R.drawable.cloud_fog;
                }
                if (id == 721) {
                    iconResource = R.drawable.cloud_fog;
                }
                if (id == 731) {
                    iconResource = R.drawable.cloud_fog;
                }
                if (id == 741) {
                    iconResource = R.drawable.cloud_fog;
                }
                if (id == 751) {
                    iconResource = R.drawable.cloud_fog;
                }
                if (id == 761) {
                    iconResource = R.drawable.cloud_fog;
                }
                if (id == 762) {
                    iconResource = R.drawable.cloud_fog;
                }
                if (id == 771) {
                    iconResource = R.drawable.wind_clim;
                }
                if (id == 781) {
                    iconResource = R.drawable.tornado;
                }
            }
            //Clear
            if (id == 800) {
                // condition is set only for 800 and 801-899, and suggestion only for the cloud
                // range, so otherwise both keep earlier values.
                condition = "Clear Sky";
                if (isNight)
                    iconResource = R.drawable.moon_clim;
                else
                    iconResource = R.drawable.sun_clim;
            }
            //Clouds
            if (id > 800 && id < 900) {
                condition = "Cloudy";
                suggestion = "No need for sunscreen";
                if (isNight)
                    iconResource = R.drawable.cloud_moon;
                else
                    iconResource = R.drawable.cloud_sun;
            }
            //Extreme
            if (id == 900) {
                iconResource = R.drawable.tornado;
            }
            if (id == 901) {
                iconResource = R.drawable.tornado;
            }
            if (id == 902) {
                iconResource = R.drawable.tornado;
            }
            if (id == 903) {
                iconResource = R.drawable.thermometer_zero;
            }
            if (id == 904) {
                iconResource = R.drawable.thermometer_hundred;
            }
            if (id == 905) {
                iconResource = R.drawable.wind_clim;
            }
            if (id == 906) {
                iconResource = R.drawable.cloud_hail;
            }
            // A new asset per day, so the list always has exactly five entries in id order.
            WeatherAsset asset = new WeatherAsset();
            asset.setIconResource(iconResource);
            assets.add(asset);
        }

        return assets;
    }

    @Subscribe
    public void refreshWidget(RefreshWidgetEvent event){
        AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
        ComponentName cn = new ComponentName(mContext, ForecastWidget.class);
        manager.updateAppWidget(cn, generateWidget(mContext, manager.getAppWidgetIds(cn), manager, cn));
    }

    /**
     * Holds only the icon resource id for one forecast day.
     */
    private class WeatherAsset {
        private int iconResource;

        public WeatherAsset() {
        }

        public int getIconResource() {
            return iconResource;
        }

        public void setIconResource(int iconResource) {
            this.iconResource = iconResource;
        }
    }


    /**
     * Treats the input as Kelvin. For example, 293.15 gives 20 in Celsius and (20 × 1.8) + 32 = 68
     * in Fahrenheit. The int cast truncates toward zero, so 272.65 (−0.5) shows 0. The unit
     * follows isFahrenheit as set by generateWidget.
     */
    public int adjustedTemp(double currentTemp) {
        if (isFahrenheit) {
            return ((int) (((currentTemp - 273.15) * 1.8) + 32));
        } else {
            return ((int) (currentTemp - 273.15));
        }
    }


    @SuppressLint("DefaultLocale")
    public String getDayName(long epoch) {
        Date convertedDate = new Date(epoch * 1000);
        String dayName = convertedDate.toString().substring(0, 3);
        return dayName.toUpperCase();
    }


}
