package com.solnetra.ottotest;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.FileOutputStream;

/**
 * The start (see README): the app on the Host, from the splash to the main screen once the
 * forecast has arrived, then both widgets placed on the home screen; prints what the two screens
 * and the two widgets show and draws the main screen into target/main-screen.png. Not one of
 * the tests: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.setUp();
        LocationActivity splash = Robolectric.buildActivity(LocationActivity.class).setup().get();
        System.out.println("splash: " + Host.text(splash, R.id.today_in) + " " + Host.text(splash, R.id.location));
        Thread.sleep(2700);
        Intent next = shadowOf(splash).getNextStartedActivity();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.waitFor(() -> Host.text(main, R.id.jsonview2).length() > 0);
        System.out.println("main screen: " + Host.text(main, R.id.jsonview2) + " " + Host.text(main, R.id.text_desc)
                + " (theme " + main.getSharedPreferences("prefs.txt", 0).getString("latestBack", "") + ")");

        View root = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the main screen: target/main-screen.png");

        // Both widgets placed as a launcher does, now that the main screen has saved its theme.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main.getApplication()));
        int current = Host.placeCurrentWidget(widgets);
        int forecast = Host.placeForecastWidget(widgets);
        View widget = widgets.getViewFor(current);
        System.out.println("current-weather widget: " + Host.text(widget, R.id.icon) + " "
                + Host.text(widget, R.id.city) + ", " + Host.text(widget, R.id.condition));
        widget = widgets.getViewFor(forecast);
        StringBuilder days = new StringBuilder("forecast widget: " + Host.text(widget, R.id.location_fore));
        for (String day : new String[] {"first", "second", "third", "fourth", "fifth"}) {
            days.append(" | ").append(Host.text(widget, id(main, day + "_fore_day")))
                    .append(" min ").append(Host.text(widget, id(main, day + "_fore_min")))
                    .append(" max ").append(Host.text(widget, id(main, day + "_fore_max")));
        }
        System.out.println(days);
    }

    static int id(MainActivity main, String name) {
        return main.getResources().getIdentifier(name, "id", main.getPackageName());
    }
}
