package com.solnetra.ottotest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (see README): the app on the Host, from the splash to the main screen once the
 * forecast has arrived; prints what the two screens show and draws the main screen into
 * target/main-screen.png. Not one of the tests: run it with -Dtest=AppStart.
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
    }
}
