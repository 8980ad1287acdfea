/*
 * Drives the settings screen under Robolectric. A click on the Fahrenheit button must store the
 * unit in prefs.txt, dim the Celsius button, show one of four fixed lines in the Celsius caption,
 * and later start the main screen.
 */
package com.solnetra.ottotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void aTapOnFahrenheitSavesItAndReturnsToTheMainScreen() throws Exception {
        // setup() runs create, start and resume, so the click listeners are in place before the
        // click.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.farh).performClick();

        assertEquals("farhenheit", activity.getSharedPreferences("prefs.txt", 0).getString("tempUnit", ""));
        // The delta of 0 demands exactly 0.5 for the unselected button and exactly 1 for the
        // selected one.
        assertEquals(0.5f, activity.findViewById(R.id.cels).getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.farh).getAlpha(), 0f);
        String oneLiner = ((TextView) activity.findViewById(R.id.cels_text)).getText().toString();
        // The line is picked from a pool, so the test accepts any of the four.
        assertTrue(oneLiner, Arrays.asList("REPENT. CELSIUS WILL STILL FORGIVE YOU.", "JUST USE CELSIUS ALREADY. JEEZ.",
                "FRIENDS DON'T LET FRIENDS USE FAHRENHEIT.", "THE BEAST IS PLEASED.").contains(oneLiner));

        // The main screen is only looked for after 2.2 s of wall-clock time, so a start scheduled
        // later than that makes the test fail.
        Thread.sleep(2200);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
