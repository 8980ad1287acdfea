/*
 * Starts MainActivity on the Host environment and checks both what it saves in "prefs.txt" and
 * what it shows. startAndWaitForTheForecast waits for the current temperature, which is set in the
 * success callback only after all five days are saved. typePlace drives the same done action as
 * the keyboard. The expected numbers come from the answers in stubs/weather.csv for London and
 * Oslo.
 */
package com.solnetra.ottotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same file MainActivity writes; each test gets a new application, so it starts empty.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.txt", 0);
    }

    MainActivity startAndWaitForTheForecast() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty temperature means the success callback has run and apply() has already been
        // called.
        Host.waitFor(() -> Host.text(activity, R.id.jsonview2).length() > 0);
        return activity;
    }

    @Test
    public void savesTheFiveDaysAndTheThemeAndShowsTheCurrentWeather() throws Exception {
        MainActivity activity = startAndWaitForTheForecast();

        assertEquals("9°", Host.text(activity, R.id.jsonview2));
        assertEquals("Light rain", Host.text(activity, R.id.text_desc));
        long time1 = prefs.getLong("time1", 0);
        // time1 falls on a whole day in epoch seconds, and time5 four days later shows that the
        // days are saved in order.
        assertEquals(0, time1 % 86400);
        assertEquals(time1 + 4 * 86400, prefs.getLong("time5", 0));
        // Sunrise at 07:58 and sunset at 15:52 after time1.
        assertEquals(time1 + 7 * 3600 + 58 * 60, prefs.getLong("sunrise1", 0));
        assertEquals(time1 + 15 * 3600 + 52 * 60, prefs.getLong("sunset1", 0));
        assertEquals("rain", prefs.getString("icon1", ""));
        // Truncated Celsius values, since no unit is saved and Celsius is the default.
        assertEquals("11", prefs.getString("max1", ""));
        assertEquals("6", prefs.getString("min1", ""));
        assertEquals("0.82", prefs.getString("humidity1", ""));
        assertEquals("0.71", prefs.getString("precip1", ""));
        assertEquals("5.4", prefs.getString("wind1", ""));
        assertEquals("0.12", prefs.getString("moon1", ""));
        assertEquals("fog", prefs.getString("icon5", ""));
        assertEquals("7", prefs.getString("max5", ""));

        // indexOf gives -1 unless the saved background is one of the six; the status colour at the
        // same index then checks the pairing.
        int theme = Arrays.asList(DayDetailActivity.color1back, DayDetailActivity.color2back, DayDetailActivity.color3back,
                DayDetailActivity.color4back, DayDetailActivity.color5back, DayDetailActivity.color6back)
                .indexOf(prefs.getString("latestBack", ""));
        assertTrue(theme >= 0);
        assertEquals(Arrays.asList(DayDetailActivity.color1status, DayDetailActivity.color2status, DayDetailActivity.color3status,
                DayDetailActivity.color4status, DayDetailActivity.color5status, DayDetailActivity.color6status).get(theme),
                prefs.getString("latestStatus", ""));
        assertEquals(Color.parseColor(prefs.getString("latestBack", "")),
                ((ColorDrawable) activity.findViewById(R.id.relative).getBackground()).getColor());
    }

    @Test
    public void withFahrenheitChosenSavesAndShowsFahrenheit() throws Exception {
        // commit() writes synchronously before the activity starts, so onCreate reads the
        // Fahrenheit choice.
        prefs.edit().putString("tempUnit", "farhenheit").commit();
        MainActivity activity = startAndWaitForTheForecast();

        // The current temperature goes through the same truncating conversion, for example 9.4 °C
        // to 48.92 and so 48.
        assertEquals("48°", Host.text(activity, R.id.jsonview2));
        assertEquals("53", prefs.getString("max1", ""));
        assertEquals("43", prefs.getString("min1", ""));
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        String endpoint = System.getProperty("forecast.endpoint");
        // The request goes to a path that gives no forecast, so the failure callback runs; finally
        // restores the shared property for the later tests.
        System.setProperty("forecast.endpoint", endpoint + "missing/");
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.waitFor(() -> Host.text(activity, R.id.fetching_data).equals("no forecast, tap reload"));
            // On failure no day may be saved.
            assertFalse(prefs.contains("time1"));
        } finally {
            System.setProperty("forecast.endpoint", endpoint);
        }
    }

    @Test
    public void tapsOpenTheWeekAndTheSettingsReloadAndShowTheManualLocation() throws Exception {
        MainActivity activity = startAndWaitForTheForecast();

        activity.findViewById(R.id.lower_layout).performClick();
        assertEquals(WeekForecastActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.manual_location).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manual_location_layout).getVisibility());
        activity.findViewById(R.id.reload).performClick();
        // fetchForecast sets this text synchronously before sending the request.
        assertEquals("fetching data", Host.text(activity, R.id.fetching_data));
    }

    void typePlace(MainActivity activity, String place) {
        EditText input = activity.findViewById(R.id.location_input);
        input.setText(place);
        // onEditorAction with the done action invokes the listener that MainActivity set on this
        // field.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void aFoundPlaceBecomesTheLocationOfEveryScreen() throws Exception {
        final MainActivity activity = startAndWaitForTheForecast();

        typePlace(activity, "Oslo");

        assertEquals("Oslo", Host.text(activity, R.id.location_result));
        assertTrue(prefs.getBoolean("isManual", false));
        // Compared with a tolerance because the coordinates are stored as floats.
        assertEquals(59.913f, prefs.getFloat("manualLat", 0), 0.001f);
        assertEquals(10.752f, prefs.getFloat("manualLong", 0), 0.001f);
        assertEquals("Oslo", prefs.getString("manualCity", ""));
        // The second fetch is asynchronous; Oslo's first day shows a different icon from London's,
        // so this waits for the refetch.
        Host.waitFor(() -> "snow".equals(prefs.getString("icon1", "")));
        assertEquals("-1", prefs.getString("max1", ""));
        LocationActivity splash = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // A new splash screen reads the saved manual city.
        assertEquals("Oslo", Host.text(splash, R.id.location));
    }

    @Test
    public void anEmptyOrUnknownPlaceSavesNothing() throws Exception {
        MainActivity activity = startAndWaitForTheForecast();

        // Only spaces, trimmed to empty, takes the "type a city first" path.
        typePlace(activity, "  ");
        assertEquals("type a city first", Host.text(activity, R.id.location_result));
        typePlace(activity, "Atlantis");
        assertEquals("no place called Atlantis", Host.text(activity, R.id.location_result));
        // Neither attempt may have written the manual keys.
        assertFalse(prefs.contains("isManual"));
        assertFalse(prefs.contains("manualCity"));
    }
}
