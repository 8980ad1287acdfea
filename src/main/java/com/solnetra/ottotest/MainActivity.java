/*
 * Builds the main screen and keeps the saved forecast current. onCreate picks a random theme,
 * reads the temperature unit, wires the taps, settles on coordinates and starts the first fetch.
 * The coordinates come from the last known device position, replaced by a saved manual location
 * when one exists. fetchForecast sends the latitude and longitude fields to the service; its
 * callback writes five days through the shared editor, updates the views and posts a
 * RefreshWidgetEvent on the shared bus. setManualLocation geocodes typed text, saves the match and
 * calls fetchForecast again, so the fields must hold the new place before each fetch.
 */
package com.solnetra.ottotest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnetra.ottotest.forecastio.DailyData;
import com.solnetra.ottotest.forecastio.Forecast;
import com.solnetra.ottotest.unused.MyTestBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main screen: fetches the forecast for the device's or the manually chosen location, saves the
 * first five days and a colour theme into "prefs.txt" for the week and day screens and the
 * widgets, and shows the current weather.
 */
public class MainActivity extends Activity {

    /**
     * One editor over the "prefs.txt" file is reused for every write in this class; each batch of
     * puts ends with apply().
     */
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    /**
     * Read only in onCreate, so a unit changed in settings reaches this screen only when onCreate
     * runs again.
     */
    boolean isFarhenheitEnabled = false;
    /**
     * Stay 0 when there is no last known position and no manual location; fetchForecast sends
     * whatever these fields hold at call time.
     */
    double latitude;
    double longitude;

    RelativeLayout relative;
    LinearLayout lowerLayout;
    LinearLayout manualLocationLayout;
    TextView fetchingData;
    TextView currentTemp;
    TextView textDesc;
    TextView locationResult;
    EditText locationInput;
    ImageView settings;
    ImageView reload;
    ImageView manualLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The other screens and the tests open the same file name, so renaming it separates them
        // from what is saved here.
        sharedPrefs = getSharedPreferences("prefs.txt", MODE_PRIVATE);
        editor = sharedPrefs.edit();

        // One of DayDetailActivity's six background and status-bar pairs, picked at random and
        // saved for the week and day screens and the widgets.
        String[] backColors = {DayDetailActivity.color1back, DayDetailActivity.color2back,
                DayDetailActivity.color3back, DayDetailActivity.color4back,
                DayDetailActivity.color5back, DayDetailActivity.color6back};
        String[] statusColors = {DayDetailActivity.color1status, DayDetailActivity.color2status,
                DayDetailActivity.color3status, DayDetailActivity.color4status,
                DayDetailActivity.color5status, DayDetailActivity.color6status};
        // Gives 0 to 5, and the one index selects from both arrays so background and status bar
        // stay a pair; for example, 2 selects color3back and color3status.
        int theme = new Random().nextInt(backColors.length);
        editor.putString(DayDetailActivity.latestBackColor, backColors[theme]);
        editor.putString(DayDetailActivity.latestStatusColor, statusColors[theme]);
        editor.apply();

        // setStatusBarColor exists from API 21 and only takes effect while the window draws the
        // system bar backgrounds, hence the flag first.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor(statusColors[theme]));
        }
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT < 21) {
            getActionBar().hide();
        }

        // The same spelling that SettingsActivity stores.
        isFarhenheitEnabled = sharedPrefs.getString(SettingsActivity.TEMP_UNIT, "").equals("farhenheit");

        relative = (RelativeLayout) findViewById(R.id.relative);
        lowerLayout = (LinearLayout) findViewById(R.id.lower_layout);
        manualLocationLayout = (LinearLayout) findViewById(R.id.manual_location_layout);
        fetchingData = (TextView) findViewById(R.id.fetching_data);
        currentTemp = (TextView) findViewById(R.id.jsonview2);
        textDesc = (TextView) findViewById(R.id.text_desc);
        locationResult = (TextView) findViewById(R.id.location_result);
        locationInput = (EditText) findViewById(R.id.location_input);
        settings = (ImageView) findViewById(R.id.settings);
        reload = (ImageView) findViewById(R.id.reload);
        manualLocation = (ImageView) findViewById(R.id.manual_location);

        // The same index as the status bar, so the screen matches the colours saved for the other
        // screens.
        relative.setBackgroundColor(Color.parseColor(backColors[theme]));

        lowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WeekForecastActivity.class));
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchForecast();
            }
        });
        manualLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualLocationLayout.setVisibility(View.VISIBLE);
            }
        });
        locationInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's done action sets a location; returning false leaves every
                // other action to the default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // Trimming makes an all-blank entry such as "  " reach the empty check in
                // setManualLocation.
                setManualLocation(v.getText().toString().trim());
                return true;
            }
        });

        // As LocationActivity does: the last known network fix, or the passive one, replaced by
        // a manually chosen location.
        LocationManager locMan = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The passive provider is the fallback, and network is preferred whenever it is enabled.
        String provider = LocationManager.PASSIVE_PROVIDER;
        if (locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        Location location = locMan.getLastKnownLocation(provider);
        // getLastKnownLocation can return null, and then the coordinates stay 0 unless a manual
        // location follows.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // A saved manual location wins over the device position; it is stored as floats, so it
        // comes back with float precision.
        if (sharedPrefs.getBoolean(LocationActivity.IS_MANUAL, false)) {
            latitude = sharedPrefs.getFloat(LocationActivity.MANUAL_LAT, 0);
            longitude = sharedPrefs.getFloat(LocationActivity.MANUAL_LONG, 0);
        }

        fetchForecast();
    }

    /**
     * Asks the forecast service for the latitude and longitude fields. On success the first five
     * days are saved under DayDetailActivity's keys and the widgets are told to refresh.
     */
    private void fetchForecast() {
        fetchingData.setText("fetching data");
        // The endpoint is read from the forecast.endpoint system property on every call, so a
        // changed property applies from the next fetch; the tests point it at a local server this
        // way.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("forecast.endpoint", "https://api.forecast.io/"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        ForecastInterface forecastInterface = restAdapter.create(ForecastInterface.class);
        // The Retrofit callback runs on the main thread, which is why it may touch the views
        // directly.
        forecastInterface.connect(latitude, longitude, new Callback<Forecast>() {
            @Override
            public void success(Forecast forecast, Response response) {
                List<DailyData> days = forecast.getDaily().getData();
                // The answer must hold at least five daily entries; get(i) throws on a shorter
                // list.
                for (int i = 0; i < 5; i++) {
                    DailyData day = days.get(i);
                    // Keys are numbered from 1, so i = 0 writes "time1" and i = 4 writes "time5".
                    String n = String.valueOf(i + 1);
                    // Times as epoch seconds, max and min as whole numbers in the chosen unit,
                    // the rest as the numbers' strings that DayDetailActivity parses.
                    editor.putLong("time" + n, day.getTime());
                    editor.putString("icon" + n, day.getIcon());
                    // The unit is applied when saving; for example, 11.7 °C saves "11", or "53" in
                    // Fahrenheit (11.7 * 1.8 + 32 = 53.06).
                    editor.putString("max" + n, String.valueOf(inChosenUnit(day.getTemperatureMax())));
                    editor.putString("min" + n, String.valueOf(inChosenUnit(day.getTemperatureMin())));
                    editor.putString("humidity" + n, String.valueOf(day.getHumidity()));
                    editor.putString("precip" + n, String.valueOf(day.getPrecipProbability()));
                    editor.putString("wind" + n, String.valueOf(day.getWindSpeed()));
                    editor.putLong("sunrise" + n, day.getSunriseTime());
                    editor.putLong("sunset" + n, day.getSunsetTime());
                    editor.putString("moon" + n, String.valueOf(day.getMoonPhase()));
                }
                // One apply for all fifty values, after the loop.
                editor.apply();

                fetchingData.setText("");
                currentTemp.setText(inChosenUnit(forecast.getCurrently().getTemperature()) + "\u00B0");
                textDesc.setText(forecast.getCurrently().getSummary());
                // Posted after apply(), which updates the in-memory preferences at once, so
                // subscribers in this process read the new days.
                MyTestBus.referenceBus().post(new RefreshWidgetEvent());
            }

            @Override
            public void failure(RetrofitError error) {
                // Nothing is written on failure, so the previously saved days remain.
                fetchingData.setText("no forecast, tap reload");
            }
        });
    }

    /**
     * Geocodes a typed place; a match becomes the manual location and the forecast is fetched
     * again for it. An empty or unknown place saves nothing.
     */
    private void setManualLocation(String place) {
        if (place.isEmpty()) {
            locationResult.setText("type a city first");
            return;
        }
        // Starting from an empty list makes an IOException fall through to the "no place" message.
        List<Address> addresses = new ArrayList<Address>();
        try {
            // Only the first match is requested and used.
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(place, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            locationResult.setText("no place called " + place);
            return;
        }
        latitude = addresses.get(0).getLatitude();
        longitude = addresses.get(0).getLongitude();
        // Saved so that onCreate and LocationActivity start from this place next time; the float
        // cast rounds 59.913 to the nearest float.
        editor.putBoolean(LocationActivity.IS_MANUAL, true);
        editor.putFloat(LocationActivity.MANUAL_LAT, (float) latitude);
        editor.putFloat(LocationActivity.MANUAL_LONG, (float) longitude);
        editor.putString(LocationActivity.MANUAL_CITY, place);
        editor.apply();
        locationResult.setText(place);
        // Refetches for the coordinates just assigned above.
        fetchForecast();
    }

    /**
     * Whole degrees in the chosen unit from degrees Celsius; the cast truncates toward zero as the
     * widgets do.
     */
    private int inChosenUnit(double celsius) {
        if (isFarhenheitEnabled) {
            // The cast truncates toward zero: 9.4 °C gives 48 (48.92), and -0.5 °C gives 0 in
            // Celsius.
            return (int) (celsius * 1.8 + 32);
        }
        return (int) celsius;
    }
}
