/*
 * Prepares the environment that the tests and the start run on: a local weather server, a device
 * position and geocoder places. setUp starts the server only once per JVM and publishes its URL
 * through system properties that the app reads. On every call it also resets the location manager
 * and the geocoder list, since each test gets a new application. The text helpers, the widget
 * placers and waitFor poll the main looper until the asynchronous answers have reached the views.
 */
package com.solnetra.ottotest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import weather.WeatherStub;

/**
 * What the tests and the start run the app on: the weather stand-in serving stubs/weather.csv, a
 * device at London and a geocoder that knows London and Oslo.
 */
public final class Host {

    static HttpServer server;

    static void setUp() throws IOException {
        // The server is static, so later tests in the same JVM reuse it and its URL.
        if (server == null) {
            server = WeatherStub.start(0, Paths.get("stubs/weather.csv"));
            // Built from the port the server actually bound.
            String url = "http://localhost:" + server.getAddress().getPort() + "/";
            System.setProperty("forecast.endpoint", url);
            System.setProperty("openweather.endpoint", url);
        }
        // Outside the guard, because each test gets a new application and so a fresh
        // LocationManager.
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location london = new Location(LocationManager.NETWORK_PROVIDER);
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is enabled and holds London, so MainActivity picks it over the
        // passive one.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, london);
        // HostGeocoder reads this static list for both kinds of lookup.
        HostGeocoder.places = Arrays.asList(place("London", 51.507, -0.128), place("Oslo", 59.913, 10.752));
    }

    static Address place(String city, double latitude, double longitude) {
        Address address = new Address(Locale.UK);
        address.setAddressLine(0, "1 Main Street");
        address.setAddressLine(1, city);
        // The locality is the field that name lookups compare against.
        address.setLocality(city);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Places a widget as a launcher does and waits until its first fetch has filled it. */
    static int placeCurrentWidget(final ShadowAppWidgetManager widgets) throws Exception {
        // The initial layout is what a launcher inflates first; a non-empty city shows that the
        // widget's fetch has completed.
        final int id = widgets.createWidget(CurrentWidget.class, R.layout.initial_current);
        waitFor(() -> text(widgets.getViewFor(id), R.id.city).length() > 0);
        return id;
    }

    static int placeForecastWidget(final ShadowAppWidgetManager widgets) throws Exception {
        final int id = widgets.createWidget(ForecastWidget.class, R.layout.initial_forecast);
        waitFor(() -> text(widgets.getViewFor(id), R.id.first_fore_day).length() > 0);
        return id;
    }

    /** Runs the main looper, where the network answers arrive, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with 20 ms sleeps, about ten seconds plus the idle time; idle() runs
        // the tasks queued on the main looper, including network callbacks.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Throws an AssertionError, so the caller never continues with an unmet condition.
        fail("timed out");
    }
}
