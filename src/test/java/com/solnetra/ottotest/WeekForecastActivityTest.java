/*
 * Checks the five-day screen and the day detail it opens, both reading what the main screen stored
 * in prefs.txt. setUp forces UTC, runs Host.setUp and starts the main screen, then waits for its
 * stored data; each test then builds WeekForecastActivity on that data. The detail screen is built
 * from the exact intent the week screen started, so the extra naming the day reaches it.
 */
package com.solnetra.ottotest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The week and day screens on what the main screen saved from the stand-in (London). */
@RunWith(RobolectricTestRunner.class)
public class WeekForecastActivityTest {

    @Before
    public void setUp() throws Exception {
        // Day names and the sunrise and sunset texts are formatted in the default zone, and the
        // expected "08:00" and "15:53" hold only in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Host.setUp();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // moon5 is taken as the sign that the main screen has stored its forecast; the week screen
        // reads those keys in prefs.txt.
        Host.waitFor(() -> main.getSharedPreferences("prefs.txt", 0).contains("moon5"));
    }

    /**
     * Returns the drawable resource id an ImageView's image was loaded from, via Robolectric's
     * shadow of the drawable, so tests compare ids instead of bitmaps.
     */
    static int resource(android.app.Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheFiveDaysAndTheCaptionAndATappedDayOpensItsDetail() {
        WeekForecastActivity week = Robolectric.buildActivity(WeekForecastActivity.class).setup().get();
        // Times are stored in epoch seconds; the default of 0 applies only when time1 was never
        // written.
        long time1 = week.getSharedPreferences("prefs.txt", 0).getLong("time1", 0);

        assertEquals(week.getDayName(time1), Host.text(week, R.id.dayname1));
        // The fifth day is four days of seconds after the first: time1 + 345600.
        assertEquals(week.getDayName(time1 + 4 * 86400), Host.text(week, R.id.dayname5));
        assertEquals("11°", Host.text(week, R.id.first_day_max));
        assertEquals("6°", Host.text(week, R.id.first_day_min));
        assertEquals("7°", Host.text(week, R.id.fifth_day_max));
        // The day icons are set as view backgrounds, so they are read through getBackground, not
        // through resource().
        assertEquals(R.drawable.rain_clim, shadowOf(week.findViewById(R.id.first_day_icon).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.fog_clim, shadowOf(week.findViewById(R.id.fifth_day_icon).getBackground()).getCreatedFromResId());
        // No condition on three days; the mean maximum of 9 °C gives the chilly caption.
        assertEquals("brrr! chilly", Host.text(week, R.id.frame_text));
        assertEquals(R.drawable.rain_branch, resource(week, R.id.image_back));
        // Activities for a mean maximum from 0 to 9 °C; at least three of the pool are drawn.
        java.util.List<Integer> chilly = java.util.Arrays.asList(R.drawable.psvita2, R.drawable.weight2,
                R.drawable.snooker2, R.drawable.ski2, R.drawable.ice_skate2, R.drawable.chess2);
        for (int picture : new int[] {R.id.picture1, R.id.picture2, R.id.picture3}) {
            org.junit.Assert.assertTrue(chilly.contains(resource(week, picture)));
        }
        // latestBack holds a colour string that parseColor turns into the ARGB int both screens
        // must paint as their background.
        int back = Color.parseColor(week.getSharedPreferences("prefs.txt", 0).getString("latestBack", ""));
        assertEquals(back, ((ColorDrawable) week.findViewById(R.id.week_forecast_row).getBackground()).getColor());

        week.findViewById(R.id.third_day).performClick();
        Intent detail = shadowOf(week).getNextStartedActivity();
        assertEquals(DayDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries the word for the tapped row, so the detail screen knows which stored
        // day to show.
        assertEquals("third", detail.getStringExtra(DayDetailActivity.DAY_CLICKED));

        // Passing the captured intent, rather than a new one, keeps DAY_CLICKED for the detail
        // screen.
        DayDetailActivity day = Robolectric.buildActivity(DayDetailActivity.class, detail).setup().get();
        assertEquals("9°", Host.text(day, R.id.maxtemp));
        assertEquals("4°", Host.text(day, R.id.mintemp));
        // Sunrise and sunset are shown as hours and minutes of the UTC day set in setUp.
        assertEquals("08:00", Host.text(day, R.id.sunrise_text));
        assertEquals("15:53", Host.text(day, R.id.sunset_text));
        assertEquals("3.2 m/s", Host.text(day, R.id.windy_text));
        assertEquals("7.0%", Host.text(day, R.id.precip_text));
        assertEquals("waxing crescent", Host.text(day, R.id.moontext));
        assertEquals(R.drawable.moon_waxing_crescent_alt, resource(day, R.id.moonicon));
        assertEquals(R.drawable.cloudy_day_clim, resource(day, R.id.main_icon));
        assertEquals(back, ((ColorDrawable) day.findViewById(R.id.whole_activity).getBackground()).getColor());
    }

    @Test
    public void backClosesTheWeek() {
        WeekForecastActivity week = Robolectric.buildActivity(WeekForecastActivity.class).setup().get();
        week.findViewById(R.id.back_arrow).performClick();
        // isFinishing is true once finish() has been called, which is all the back arrow is
        // expected to do.
        org.junit.Assert.assertTrue(week.isFinishing());
    }
}
