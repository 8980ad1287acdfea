/*
 * Checks the splash screen on the London device from Host. The first test reads the greeting and
 * city, confirms that nothing is started at once and that MainActivity follows after a real wait.
 * The second removes the active network and checks that the only offer is to exit, which finishes
 * the activity.
 */
package com.solnetra.ottotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void showsTheCityOfTheLocationThenOpensTheMainScreen() throws Exception {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();

        TextView todayIn = activity.findViewById(R.id.today_in);
        // The expected word follows isNight() at run time, so the test passes by day or by night.
        assertEquals(activity.isNight() ? "tonight in" : "today in", todayIn.getText().toString());
        assertEquals("London", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        // Nothing may be started before the delay has passed.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A wall-clock wait; the test relies on the next screen being started within 2.7 s.
        Thread.sleep(2700);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withNoNetworkOffersOnlyToExit() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is how the test models having no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();

        TextView exit = activity.findViewById(R.id.no_connection);
        assertEquals("PRESS TO EXIT", exit.getText().toString());
        exit.performClick();
        // A click on the exit text must finish the activity.
        assertTrue(activity.isFinishing());
    }
}
