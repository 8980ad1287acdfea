/*
 * Shows a detail screen for one of five forecast days, with its temperatures, sunrise and sunset,
 * wind, precipitation, a weather icon and a moon phase. onCreate does all the work in order: it
 * sets up window transitions, inflates the layout, styles the views, and paints backgrounds from
 * colors saved in the private "prefs.txt" preferences. It then reads the day selector from the
 * launching intent and loads that day's values from the same preferences, under keys whose digit 1
 * to 5 matches the selector. Numeric strings are parsed to pick the moon phase and format the
 * precipitation, while the two temperatures and the wind are shown as stored. getTimeFromEpoch is
 * a static helper that turns the stored sunrise and sunset seconds into clock text.
 */
package com.solnetra.ottotest;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayDetailActivity extends Activity {

    /**
     * Intent extra key whose value picks the day: onCreate only recognises "first", "second",
     * "third", "fourth" and "fifth".
     */
    public final static String DAY_CLICKED = "dayClicked";

    /**
     * Opened in onCreate on "prefs.txt" and used for every read on this screen: the colors and all
     * of the day's forecast values.
     */
    SharedPreferences sharedPrefs;
    /**
     * Created from sharedPrefs in onCreate; no value is written through it on this screen.
     */
    SharedPreferences.Editor editor;

    LinearLayout wholeActivity;
    LinearLayout firstSection;
    LinearLayout secondSection;
    RelativeLayout thirdSection;
    /**
     * Hidden or shown by the layout; onCreate makes it visible only below API 21, where no status
     * bar color is set.
     */
    View kitkatDivider;

    Typeface robotoCondensed;
    Typeface robotoCondensedBold;
    Typeface montserrat;

    ImageView dayIconView;
    TextView maxTempView;
    TextView minTempView;
    TextView sunriseTimeView;
    TextView sunsetTimeView;
    TextView windspeedView;
    TextView precipView;
    TextView moonPhaseDescView;
    ImageView moonIconView;

    /**
     * String fields hold the raw preference values for the chosen day. Each *Double field is
     * parsed from the matching string, and the two long fields hold epoch seconds.
     */
    public String dayHumidity;
    public String dayIcon;
    public long dayTime;
    public String dayMax;
    public double dayMaxDouble;
    public String dayMin;
    public double dayMinDouble;
    public String dayPrecip;
    public double dayPrecipDouble;
    public String dayWind;
    public double dayWindDouble;
    public double dayHumidityDouble;
    public long sunrise;
    public long sunset;
    public String moon;
    public double moonDouble;

    /**
     * Preference keys for the first day. Each later block repeats the same ten names with the
     * digit 2 to 5, so the digit is the day's position among the five.
     */
    public static final String fore1icon = "icon1";
    public static final String fore1time = "time1";
    public static final String fore1max = "max1";
    public static final String fore1min = "min1";
    public static final String fore1humidity = "humidity1";
    public static final String fore1precip = "precip1";
    public static final String fore1wind = "wind1";
    public static final String fore1sunrise = "sunrise1";
    public static final String fore1sunset = "sunset1";
    public static final String fore1moon = "moon1";


    public static final String fore2icon = "icon2";
    public static final String fore2time = "time2";
    public static final String fore2max = "max2";
    public static final String fore2min = "min2";
    public static final String fore2humidity = "humidity2";
    public static final String fore2precip = "precip2";
    public static final String fore2wind = "wind2";
    public static final String fore2sunrise = "sunrise2";
    public static final String fore2sunset = "sunset2";
    public static final String fore2moon = "moon2";

    public static final String fore3icon = "icon3";
    public static final String fore3time = "time3";
    public static final String fore3max = "max3";
    public static final String fore3min = "min3";
    public static final String fore3humidity = "humidity3";
    public static final String fore3precip = "precip3";
    public static final String fore3wind = "wind3";
    public static final String fore3sunrise = "sunrise3";
    public static final String fore3sunset = "sunset3";
    public static final String fore3moon = "moon3";

    public static final String fore4icon = "icon4";
    public static final String fore4time = "time4";
    public static final String fore4max = "max4";
    public static final String fore4min = "min4";
    public static final String fore4humidity = "humidity4";
    public static final String fore4precip = "precip4";
    public static final String fore4wind = "wind4";
    public static final String fore4sunrise = "sunrise4";
    public static final String fore4sunset = "sunset4";
    public static final String fore4moon = "moon4";

    public static final String fore5icon = "icon5";
    public static final String fore5time = "time5";
    public static final String fore5max = "max5";
    public static final String fore5min = "min5";
    public static final String fore5humidity = "humidity5";
    public static final String fore5precip = "precip5";
    public static final String fore5wind = "wind5";
    public static final String fore5sunrise = "sunrise5";
    public static final String fore5sunset = "sunset5";
    public static final String fore5moon = "moon5";

    /**
     * Preference keys under which the current background and status bar colors are stored as
     * "#RRGGBB" strings that Color.parseColor accepts.
     */
    public static final String latestBackColor = "latestBack";
    public static final String latestStatusColor = "latestStatus";

    /**
     * Six status bar colors; colorNstatus pairs with the colorNback of the same number below.
     */
    public static final String color1status = "#512DA8";
    public static final String color2status = "#1976D2";
    public static final String color3status = "#00796B";
    public static final String color4status = "#388E3C";
    public static final String color5status = "#E64A19";
    public static final String color6status = "#455A64";

    public static final String color1back = "#673AB7";
    public static final String color2back = "#2196F3";
    public static final String color3back = "#009688";
    public static final String color4back = "#4CAF50";
    public static final String color5back = "#FF5722";
    public static final String color6back = "#607D8B";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Android lifecycle requires super.onCreate to be called first.
        super.onCreate(savedInstanceState);

        // set shared preferences:
        sharedPrefs = getSharedPreferences("prefs.txt",MODE_PRIVATE);
        editor = sharedPrefs.edit();

        // Window features must be requested before setContentView, so this block has to stay above
        // it or requestFeature throws.
        if(Build.VERSION.SDK_INT >= 21) {
            Transition transition = new Fade();
            // Excluding the system bar backgrounds keeps the fade from flashing the status and
            // navigation bars during the transition.
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            transition.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            getWindow().setEnterTransition(transition);
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setAllowEnterTransitionOverlap(true);
            getWindow().setReenterTransition(transition);
            getWindow().setExitTransition(transition);

            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so this flag is set first.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Falls back to "#000000", which gives a black bar when no color has been saved yet.
            getWindow().setStatusBarColor(Color.parseColor(sharedPrefs.getString(latestStatusColor, "#000000")));
        }

        setContentView(R.layout.activity_day_detail);
        // Below API 21 the transition and status bar code above is skipped; here the action bar is
        // hidden instead.
        if(Build.VERSION.SDK_INT < 21) {
            getActionBar().hide();
        }
        // set fonts:
        robotoCondensed = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoCondensedBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        montserrat = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");

        // grab views
        precipView = (TextView) findViewById(R.id.precip_text);
        // These lookups must come after setContentView, because findViewById searches the inflated
        // layout.
        dayIconView = (ImageView) findViewById(R.id.main_icon);
        maxTempView = (TextView) findViewById(R.id.maxtemp);
        minTempView = (TextView) findViewById(R.id.mintemp);
        sunriseTimeView = (TextView) findViewById(R.id.sunrise_text);
        sunsetTimeView = (TextView) findViewById(R.id.sunset_text);
        windspeedView = (TextView) findViewById(R.id.windy_text);
        moonPhaseDescView = (TextView) findViewById(R.id.moontext);
        moonIconView = (ImageView) findViewById(R.id.moonicon);

        // set colors, fonts on these views:
        maxTempView.setTextColor(Color.WHITE);
        maxTempView.setTextSize(64);
        maxTempView.setTypeface(robotoCondensedBold);

        // ARGB form: alpha 0x80 makes the minimum temperature about half-transparent white, set
        // apart from the white maximum.
        minTempView.setTextColor(Color.parseColor("#80ffffff"));
        minTempView.setTextSize(64);
        minTempView.setTypeface(robotoCondensedBold);

        sunriseTimeView.setTextColor(Color.WHITE);
        sunriseTimeView.setTextSize(16);
        sunriseTimeView.setTypeface(robotoCondensed);

        sunsetTimeView.setTextColor(Color.WHITE);
        sunsetTimeView.setTextSize(16);
        sunsetTimeView.setTypeface(robotoCondensed);

        windspeedView.setTextColor(Color.WHITE);
        windspeedView.setTextSize(16);
        windspeedView.setTypeface(robotoCondensed);

        precipView.setTextColor(Color.WHITE);
        precipView.setTextSize(16);
        precipView.setTypeface(robotoCondensed);

        moonPhaseDescView.setTypeface(montserrat);
        moonPhaseDescView.setTextSize(16);

        // grab layouts to add color:
        kitkatDivider = findViewById(R.id.divider_kitkat);
        firstSection = (LinearLayout) findViewById(R.id.first_section);
        if(Build.VERSION.SDK_INT < 21) {
            kitkatDivider.setVisibility(View.VISIBLE);
        }
        // The two sections and the root are all filled with the same saved background color, so
        // the screen reads as one colored surface.
        firstSection.setBackgroundColor(Color.parseColor(sharedPrefs.getString(latestBackColor, "#000000")));

        secondSection = (LinearLayout) findViewById(R.id.second_section);
        secondSection.setBackgroundColor(Color.parseColor(sharedPrefs.getString(latestBackColor, "#000000")));

        thirdSection = (RelativeLayout) findViewById(R.id.third_section);


        wholeActivity = (LinearLayout) findViewById(R.id.whole_activity);
        wholeActivity.setBackgroundColor(Color.parseColor(sharedPrefs.getString(latestBackColor, "#000000")));

        // grab data for this day:
        String dayClicked = getIntent().getExtras().getString(DAY_CLICKED);
        // getExtras() must be non-null and the extra must be present: a null dayClicked would fail
        // here or at the first equals call.
        Log.i("TAG", dayClicked);
        // Only one of these five blocks can match. If the value is none of the five names, the
        // string fields stay null and the long fields stay 0.
        if(dayClicked.equals("first")) {
            dayHumidity = (sharedPrefs.getString(fore1humidity, ""));
            dayIcon = (sharedPrefs.getString(fore1icon, ""));
            // Longs default to -1 when the key is missing, while strings default to the empty
            // string.
            dayTime = (sharedPrefs.getLong(fore1time, -1));
            dayMax = (sharedPrefs.getString(fore1max, ""));
            dayMin = (sharedPrefs.getString(fore1min, ""));
            dayPrecip = (sharedPrefs.getString(fore1precip, ""));
            dayWind = (sharedPrefs.getString(fore1wind, ""));
            sunrise = (sharedPrefs.getLong(fore1sunrise, -1));
            sunset = (sharedPrefs.getLong(fore1sunset, -1));
            moon = (sharedPrefs.getString(fore1moon, ""));
        }

        if(dayClicked.equals("second")) {
            dayHumidity = (sharedPrefs.getString(fore2humidity, ""));
            dayIcon = (sharedPrefs.getString(fore2icon, ""));
            dayTime = (sharedPrefs.getLong(fore2time, -1));
            dayMax = (sharedPrefs.getString(fore2max, ""));
            dayMin = (sharedPrefs.getString(fore2min, ""));
            dayPrecip = (sharedPrefs.getString(fore2precip, ""));
            dayWind = (sharedPrefs.getString(fore2wind, ""));
            sunrise = (sharedPrefs.getLong(fore2sunrise, -1));
            sunset = (sharedPrefs.getLong(fore2sunset, -1));
            moon = (sharedPrefs.getString(fore2moon, ""));
        }

        if(dayClicked.equals("third")) {
            dayHumidity = (sharedPrefs.getString(fore3humidity, ""));
            dayIcon = (sharedPrefs.getString(fore3icon, ""));
            dayTime = (sharedPrefs.getLong(fore3time, -1));
            dayMax = (sharedPrefs.getString(fore3max, ""));
            dayMin = (sharedPrefs.getString(fore3min, ""));
            dayPrecip = (sharedPrefs.getString(fore3precip, ""));
            dayWind = (sharedPrefs.getString(fore3wind, ""));
            sunrise = (sharedPrefs.getLong(fore3sunrise, -1));
            sunset = (sharedPrefs.getLong(fore3sunset, -1));
            moon = (sharedPrefs.getString(fore3moon, ""));
        }

        if(dayClicked.equals("fourth")) {
            dayHumidity = (sharedPrefs.getString(fore4humidity, ""));
            dayIcon = (sharedPrefs.getString(fore4icon, ""));
            dayTime = (sharedPrefs.getLong(fore4time, -1));
            dayMax = (sharedPrefs.getString(fore4max, ""));
            dayMin = (sharedPrefs.getString(fore4min, ""));
            dayPrecip = (sharedPrefs.getString(fore4precip, ""));
            dayWind = (sharedPrefs.getString(fore4wind, ""));
            sunrise = (sharedPrefs.getLong(fore4sunrise, -1));
            sunset = (sharedPrefs.getLong(fore4sunset, -1));
            moon = (sharedPrefs.getString(fore4moon, ""));
        }

        if(dayClicked.equals("fifth")) {
            dayHumidity = (sharedPrefs.getString(fore5humidity, ""));
            dayIcon = (sharedPrefs.getString(fore5icon, ""));
            dayTime = (sharedPrefs.getLong(fore5time, -1));
            dayMax = (sharedPrefs.getString(fore5max, ""));
            dayMin = (sharedPrefs.getString(fore5min, ""));
            dayPrecip = (sharedPrefs.getString(fore5precip, ""));
            dayWind = (sharedPrefs.getString(fore5wind, ""));
            sunrise = (sharedPrefs.getLong(fore5sunrise, -1));
            sunset = (sharedPrefs.getLong(fore5sunset, -1));
            moon = (sharedPrefs.getString(fore5moon, ""));
        }

        Log.i("day icon ", dayIcon);
        Log.i("day max ", dayMax);
        Log.i("day min ", dayMin);
        Log.i("precip ", dayPrecip);
        Log.i("wind ", dayWind);
        Log.i("moon ", moon);

        // Every numeric value must be stored as a parseable decimal string. A missing key yields
        // "", and parseDouble then throws NumberFormatException, which ends onCreate.
        dayMaxDouble = Double.parseDouble(dayMax);
        dayMinDouble = Double.parseDouble(dayMin);
        dayPrecipDouble = Double.parseDouble(dayPrecip);
        dayWindDouble = Double.parseDouble(dayWind);
        dayHumidityDouble = Double.parseDouble(dayHumidity);
        moonDouble = Double.parseDouble(moon);

        // Maps the phase fraction to a label and icon, with narrow bands around 0, 0.25, 0.5 and
        // 0.75. For example, 0.25 falls in [0.24, 0.26) and shows "first quarter", 0.52 still
        // counts as "full moon!" because of <=, and 0.9 is "waning crescent". If no band matches,
        // the layout's default text and image stay.
        if(moonDouble < 0.02) {
            moonPhaseDescView.setText("new moon");
            moonIconView.setImageResource(R.drawable.newmoon_alt);
        }
        if(moonDouble >= 0.02&& moonDouble< 0.24) {
            moonPhaseDescView.setText("waxing crescent");
            moonIconView.setImageResource(R.drawable.moon_waxing_crescent_alt);
        }
        if(moonDouble >= 0.24 && moonDouble < 0.26) {
            moonPhaseDescView.setText("first quarter");
            moonIconView.setImageResource(R.drawable.moon_first_quarter_alt);
        }
        if(moonDouble >= 0.26 && moonDouble < 0.48) {
            moonPhaseDescView.setText("waxing gibbous");
            moonIconView.setImageResource(R.drawable.moon_waxing_gibbous_alt);
        }
        if(moonDouble >= 0.48 && moonDouble <= 0.52) {
            moonPhaseDescView.setText("full moon!");
            moonIconView.setImageResource(R.drawable.full_moon_alt);
        }
        if(moonDouble > 0.52 && moonDouble <0.75) {
            moonPhaseDescView.setText("waning gibbous");
            moonIconView.setImageResource(R.drawable.moon_waning_gibbous_alt);
        }
        if(moonDouble >= 0.75 & moonDouble < 0.77) {
            moonPhaseDescView.setText("last quarter");
            moonIconView.setImageResource(R.drawable.moon_last_quarter_alt);
        }
        if(moonDouble >= 0.77) {
            moonPhaseDescView.setText("waning crescent");
            moonIconView.setImageResource(R.drawable.moon_waning_crescent_alt);
        }

        // The stored string is shown as it is, not the parsed double, so "21.5" appears as
        // "21.5°".
        maxTempView.setText(String.valueOf(dayMax) + "\u00B0");
        minTempView.setText(String.valueOf(dayMin) + "\u00B0");
        // Sunrise and sunset are epoch seconds, formatted in the device's time zone.
        sunriseTimeView.setText(getTimeFromEpoch(sunrise));
        sunsetTimeView.setText(getTimeFromEpoch(sunset));
        // The unit text is fixed here and is not converted: the stored number is shown followed by
        // " m/s".
        windspeedView.setText(String.valueOf(dayWind) + " m/s");
        // Precipitation is stored as a fraction. It is rounded to one decimal of a percent, so 0.5
        // displays as "50.0%" and 0.07 as "7.0%" rather than with floating-point error.
        precipView.setText(String.valueOf(Math.round(dayPrecipDouble*1000)/10.0) + "%");


        // Matches the day's icon name exactly against ten known names. An unknown or empty name
        // leaves the icon that the layout sets.
        if (dayIcon.equals("clear-day")) {
            dayIconView.setImageResource(R.drawable.sun_clim);
        }
        if (dayIcon.equals("clear-night")) {
            dayIconView.setImageResource(R.drawable.moon_clim);
        }
        if (dayIcon.equals("rain")) {
            dayIconView.setImageResource(R.drawable.rain_clim);
        }
        if (dayIcon.equals("snow")) {
            dayIconView.setImageResource(R.drawable.snowflakes_clim);
        }
        if (dayIcon.equals("sleet")) {
            dayIconView.setImageResource(R.drawable.raindrops_freezing_clim);
        }
        if (dayIcon.equals("wind")) {
            dayIconView.setImageResource(R.drawable.wind_clim);
        }
        if (dayIcon.equals("fog")) {
            dayIconView.setImageResource(R.drawable.fog_clim);
        }
        if (dayIcon.equals("cloudy")) {
            dayIconView.setImageResource(R.drawable.cloudy_mostly_clim);
        }
        if (dayIcon.equals("partly-cloudy-day")) {
            dayIconView.setImageResource(R.drawable.cloudy_day_clim);
        }
        if (dayIcon.equals("partly-cloudy-night")) {
            dayIconView.setImageResource(R.drawable.cloudy_night_clim);
        }

    }


    /**
     * Formats epoch seconds as 24-hour "HH:mm" in the default time zone. For example, 0 gives
     * "00:00" when the zone is UTC, and the -1 default gives "23:59" there.
     */
    public static String getTimeFromEpoch(long epoch) {
        // the format of your date
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        // A SimpleDateFormat is created per call, so the static method shares no formatter state
        // between callers. The seconds are converted to milliseconds.
        return sdf.format(new Date(epoch * 1000));
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
