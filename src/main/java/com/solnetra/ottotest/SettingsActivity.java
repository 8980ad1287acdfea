package com.solnetra.ottotest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lets the user pick Celsius or Fahrenheit, saves the choice under TEMP_UNIT in "prefs.txt", then
 * returns to MainActivity.
 */
public class SettingsActivity extends Activity {
    ImageView celsiusView;
    ImageView farhView;
    /**
     * Set only from the stored unit in onCreate; the click handlers below don't update it.
     */
    protected boolean isFarhenheitEnabled = false;
    public static final String TEMP_UNIT = "tempUnit";
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    TextView celsText, farhText;
    LinearLayout tempUnitCard;
    TextView tips;
    Typeface typefaceTips;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Sets up shared prefs
        sharedPrefs = getSharedPreferences("prefs.txt", Context.MODE_PRIVATE);
        editor = sharedPrefs.edit();

        // Window features must be requested before setContentView below or Android throws, so this
        // block has to stay ahead of it.
        if (Build.VERSION.SDK_INT >= 21) {
            Transition fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            getWindow().setEnterTransition(fade);

            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setAllowEnterTransitionOverlap(true);
            getWindow().setReenterTransition(fade);
            getWindow().setExitTransition(fade);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        setContentView(R.layout.activity_settings);

        if (Build.VERSION.SDK_INT < 21) {
            getActionBar().hide();
        }

        //Detects which unit is in preferences and sets the boolean to match
        if (sharedPrefs.getString(TEMP_UNIT, "").equals("farhenheit")) {
            isFarhenheitEnabled = true;
        } else {
            // A missing key (read as "") or any value other than exactly "farhenheit" means
            // Celsius.
            isFarhenheitEnabled = false;
        }

        //Sets up typefaces
        typefaceTips = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");

        // Also need to set the fonts for our TextView
        tips = (TextView) findViewById(R.id.tips);
        celsText = (TextView) findViewById(R.id.cels_text);
        tips.setTypeface(typefaceTips);
        tips.setTextSize(32);
        int tipsWidth = tips.getWidth();
        celsText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BebasNeue_Bold.otf"));
        celsText.setTextSize(18);
        celsText.setWidth(tipsWidth);
        if (isFarhenheitEnabled) {
            celsText.setText(returnFarhenheitWitticism());
        } else {
            celsText.setText(returnCelsiusWitticism());
        }

        celsiusView = (ImageView) findViewById(R.id.cels);
        farhView = (ImageView) findViewById(R.id.farh);

        tempUnitCard = (LinearLayout) findViewById(R.id.temp_unit_card);
        if (isFarhenheitEnabled) {
            // The unselected unit is dimmed to half opacity; the click handlers use the same 1 /
            // 0.5 scheme.
            celsiusView.setAlpha(0.5f);
            farhView.setAlpha(1f);
        } else {
            farhView.setAlpha(0.5f);
            celsiusView.setAlpha(1f);
        }

        //Moves the card off screen, then animates it in
        tempUnitCard.animate()
                .translationY(tempUnitCard.getHeight()
                        + this.getResources()
                        .getDisplayMetrics()
                        .heightPixels)
                .alpha(0f)
                .setDuration(0)
                .start();

        // Brings the card to its rest position and full opacity over 800 ms. translationZ exists
        // only from API 21, so older devices get the same animation without it.
        if (Build.VERSION.SDK_INT >= 21) {
            tempUnitCard.animate()
                    .setDuration(800)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .alpha(1f)
                    .translationY(0)
                    .translationZ(32)
                    .start();
        } else {
            tempUnitCard.animate()
                    .setDuration(800)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .alpha(1f)
                    .translationY(0)
                    .start();
        }

        //Captures click events on the unit icons and changes the saved prefs to save user's choice,
        // then returns to the main activity
        celsiusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sets the unit
                editor.putString(TEMP_UNIT, "celsius");
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so MainActivity reads the new unit even before the file is written.
                editor.apply();

                //Highlights the selected unit
                celsiusView.setAlpha(1f);
                farhView.setAlpha(0.5f);

                //Shows a one-liner for the chosen unit
                celsText.setText(returnCelsiusWitticism());

                //Sets a timer to return user to the main activity after two seconds
                if (timer != null) timer.cancel();
                timer = new Timer();
                // The Timer fires on a background thread after 2000 ms. NEW_TASK with CLEAR_TASK
                // clears this task, so MainActivity becomes its only activity and Back won't
                // return here. Each tap replaces the launch that an earlier tap scheduled.
                timer.schedule(new TimerTask() {
                    public void run() {
                        Intent i = new Intent(SettingsActivity.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }, 2000);
            }
        });

        // Stores "farhenheit", the exact spelling onCreate compares against, so changing one means
        // changing the other.
        farhView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sets the unit
                editor.putString(TEMP_UNIT, "farhenheit");
                editor.apply();

                //Highlights the selected unit
                farhView.setAlpha(1f);
                celsiusView.setAlpha(0.5f);

                //Shows a one-liner for the chosen unit
                celsText.setText(returnFarhenheitWitticism());

                //Sets a timer to return user to the main activity after two seconds
                if (timer != null) timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        Intent i = new Intent(SettingsActivity.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }, 2000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        //Leaving the screen cancels the pending return to the main activity
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    //Generates a random number within range
    private int randomNumber(int range) {
        // range must be positive or nextInt throws IllegalArgumentException; the result runs from
        // 0 to range - 1, e.g. 3 gives 0, 1 or 2.
        Random random = new Random();

        return random.nextInt(range);
    }

    //Returns different one-liners, in reference to celsius
    private String returnCelsiusWitticism() {
        String wit = "";
        // The argument must equal the number of cases; a larger one would sometimes return the
        // empty string.
        int randomNum = randomNumber(3);

        switch (randomNum) {
            case 0:
                wit = "CELSIUS HAS A WAY WITH THE LADIES";
                break;
            case 1:
                wit = "EXCELLENT CHOICE IN TEMPERATURE UNIT, SIR!";
                break;
            case 2:
                wit = "CELSIUS IS THE ONE TRUE UNIT";
                break;
        }

        return wit;
    }

    //Returns different one-liners, in reference to farhenheit
    private String returnFarhenheitWitticism() {
        String wit = "";
        // Four cases, so the range is 4 and the result is 0 to 3.
        int randomNum = randomNumber(4);

        switch (randomNum) {
            case 0:
                wit = "REPENT. CELSIUS WILL STILL FORGIVE YOU.";
                break;
            case 1:
                wit = "JUST USE CELSIUS ALREADY. JEEZ.";
                break;
            case 2:
                wit = "FRIENDS DON'T LET FRIENDS USE FAHRENHEIT.";
                break;
            case 3:
                wit = "THE BEAST IS PLEASED.";
                break;
        }

        return wit;
    }
}
