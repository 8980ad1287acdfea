/*
 * Places the current-conditions widget and the five-day widget through Robolectric's
 * AppWidgetManager shadow and checks what they render for London. It then checks how each widget
 * answers a unit change, a manual place, a failed fetch and an event on the bus. Each change is
 * written to prefs.txt first; the update is triggered by sending the widget's own pending intent
 * or by posting on the bus. Host.waitFor then polls the view again, because the fetch finishes
 * asynchronously.
 */
package com.solnetra.ottotest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solnetra.ottotest.unused.MyTestBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Both widgets as a launcher places them, on the stand-in's OpenWeatherMap answers for London. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The app's prefs.txt, which the widgets read for unit, place and background on each update.
     */
    SharedPreferences prefs;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs.txt", 0);
        // Written before any widget is placed, because the widgets take their background from
        // latestBack; commit writes synchronously.
        prefs.edit().putString("latestBack", "#2196F3").commit();
        // The shadow creates widgets and hands back their current view and provider instance by
        // widget id.
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    static int resource(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The second tap of each widget: a manual place, which the widgets show on the next update. */
    void manualPlaceOslo() {
        // commit, not apply, so the coordinates are already stored when the pending intent is sent
        // next.
        prefs.edit().putBoolean("isManual", true).putFloat("manualLat", 59.913f).putFloat("manualLong", 10.752f).commit();
    }

    @Test
    public void theCurrentWidgetShowsTheWeatherAndEachRefreshFetchesAgain() throws Exception {
        // The returned id is final so that the waitFor lambdas below can capture it.
        final int id = Host.placeCurrentWidget(widgets);
        View widget = widgets.getViewFor(id);

        assertEquals("9°", Host.text(widget, R.id.icon));
        assertEquals("LONDON", Host.text(widget, R.id.city));
        assertEquals("Don't get wet", Host.text(widget, R.id.condition));
        assertEquals(R.drawable.cloud_rain, resource(widget, R.id.image));
        assertEquals(R.drawable.rain_branch, resource(widget, R.id.back_res));

        prefs.edit().putString("tempUnit", "farhenheit").commit();
        // pi is the pending intent the provider instance set on the widget; sending it broadcasts
        // to the provider class.
        PendingIntent refresh = ((CurrentWidget) widgets.getAppWidgetProviderFor(id)).pi;
        refresh.send();
        // The same reading shown in Fahrenheit: 9 °C is about 48 °F.
        Host.waitFor(() -> Host.text(widgets.getViewFor(id), R.id.icon).equals("48°"));

        manualPlaceOslo();
        refresh.send();
        Host.waitFor(() -> Host.text(widgets.getViewFor(id), R.id.city).equals("OSLO"));
        // The image changes together with the city, so it reflects the Oslo answer and is not left
        // over from London.
        assertEquals(R.drawable.cloud_snow, resource(widgets.getViewFor(id), R.id.image));
    }

    @Test
    public void theForecastWidgetShowsFiveDaysAndEachTapFetchesAgain() throws Exception {
        final int id = Host.placeForecastWidget(widgets);
        View widget = widgets.getViewFor(id);
        ForecastWidget provider = (ForecastWidget) widgets.getAppWidgetProviderFor(id);
        // Integer division truncates to midnight UTC and 12 h are added, matching the noon
        // timestamps the daily forecast gives; for 1000000000 s that is 999993600 + 43200 =
        // 1000036800.
        long today = System.currentTimeMillis() / 1000 / 86400 * 86400 + 12 * 3600;

        assertEquals(provider.getDayName(today), Host.text(widget, R.id.first_fore_day));
        assertEquals(provider.getDayName(today + 4 * 86400), Host.text(widget, R.id.fifth_fore_day));
        assertEquals("11°", Host.text(widget, R.id.first_fore_max));
        assertEquals("6°", Host.text(widget, R.id.first_fore_min));
        assertEquals("7°", Host.text(widget, R.id.fifth_fore_max));
        assertEquals(R.drawable.cloud_rain, resource(widget, R.id.first_fore_icon));
        assertEquals(R.drawable.cloud_fog, resource(widget, R.id.fifth_fore_icon));
        assertEquals("•    LONDON   WEEKLY    •", Host.text(widget, R.id.location_fore));
        // parseColor reads the eight-digit form as alpha first, then red, green and blue.
        assertEquals(Color.parseColor("#80448AFF"), ((ColorDrawable) widget.findViewById(R.id.location_fore).getBackground()).getColor());

        // Another broadcast, such as a resize, reaches a new instance and leaves the forecast shown.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setClass(RuntimeEnvironment.getApplication(), ForecastWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // sendBroadcast only queues delivery, so the main looper is run until idle before the view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11°", Host.text(widgets.getViewFor(id), R.id.first_fore_max));

        prefs.edit().putString("tempUnit", "farhenheit").commit();
        // The provider instance from placement still holds the pending intent, even though each
        // broadcast reaches a new instance.
        provider.pi.send();
        Host.waitFor(() -> Host.text(widgets.getViewFor(id), R.id.first_fore_max).equals("53°"));

        manualPlaceOslo();
        provider.pi.send();
        Host.waitFor(() -> Host.text(widgets.getViewFor(id), R.id.location_fore).equals("•    OSLO   WEEKLY    •"));
    }

    @Test
    public void aTapOnAWidgetWhoseFetchFailedFetchesAgain() throws Exception {
        String endpoint = System.getProperty("openweather.endpoint");
        // With "down/" added, every request path is one the weather server does not know, so it
        // answers 404 and the first fetch of both widgets fails.
        System.setProperty("openweather.endpoint", endpoint + "down/");
        final int current;
        final int forecast;
        try {
            current = widgets.createWidget(CurrentWidget.class, R.layout.initial_current);
            forecast = widgets.createWidget(ForecastWidget.class, R.layout.initial_forecast);
            // The click listeners are awaited as the sign that both widgets have applied their
            // failed-fetch views.
            Host.waitFor(() -> widgets.getViewFor(current).findViewById(R.id.widget_refresh).hasOnClickListeners()
                    && widgets.getViewFor(forecast).findViewById(R.id.fore_layout).hasOnClickListeners());
        } finally {
            // Restored in finally, so the endpoint is correct again before the taps and after a
            // failure.
            System.setProperty("openweather.endpoint", endpoint);
        }
        // performClick on the inflated widget view fires the pending intent that the widget bound
        // to that view.
        widgets.getViewFor(current).findViewById(R.id.widget_refresh).performClick();
        widgets.getViewFor(forecast).findViewById(R.id.fore_layout).performClick();
        Host.waitFor(() -> Host.text(widgets.getViewFor(current), R.id.city).equals("LONDON")
                && Host.text(widgets.getViewFor(forecast), R.id.first_fore_max).equals("11°"));
    }

    @Test
    public void aRefreshEventOnTheBusUpdatesTheWidgets() throws Exception {
        final int current = Host.placeCurrentWidget(widgets);
        final int forecast = Host.placeForecastWidget(widgets);

        prefs.edit().putString("tempUnit", "farhenheit").commit();
        // One post on the reference bus must update both placed widgets, with no tap on either.
        MyTestBus.referenceBus().post(new RefreshWidgetEvent());

        Host.waitFor(() -> Host.text(widgets.getViewFor(current), R.id.icon).equals("48°")
                && Host.text(widgets.getViewFor(forecast), R.id.first_fore_max).equals("53°"));
    }
}
