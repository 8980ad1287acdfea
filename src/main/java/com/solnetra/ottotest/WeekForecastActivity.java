/*
 * Shows a five-day forecast screen built from values stored in the "prefs.txt" SharedPreferences:
 * per-day epoch times, condition strings, min and max temperatures, the temperature unit and two
 * theme colours. onCreate reads these and averages the five maxima and minima in Celsius.
 * assessDay counts the conditions, and returnGeneralConditionWeek uses the counts to pick the
 * headline text and background image. getNonRandomIconResources then fills the four activity icons
 * from a temperature band. The order of calls matters: returnMedianTemp must set medianMax before
 * returnGeneralConditionWeek reads it, and that call must set randomImageRes before it is applied
 * to imageBack. Tapping any day row opens DayDetailActivity and passes which row was tapped.
 */
package com.solnetra.ottotest;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

/**
 * All work happens in onCreate; the remaining methods are helpers it calls, and the lifecycle
 * overrides only pass through to Activity.
 */
public class WeekForecastActivity extends Activity {

	/**
	 * The five clickable rows, one per forecast day, in display order.
	 */
	LinearLayout firstDay, secondDay, thirdDay, fourthDay, fifthDay;
	TextView day1name, day2name, day3name, day4name, day5name;

	LinearLayout forecastRow;

	ImageView imageBack;
	/**
	 * Drawable id for the background image. onCreate sets it to 0, and returnGeneralConditionWeek
	 * assigns it before imageBack uses it.
	 */
	int randomImageRes;

	Typeface tempTypeface;
	Typeface dayTypeface;

	RelativeLayout suggestActivitiesLayout;

	ImageView circle1, circle2, circle3, circle4;

	// suggested activities images
	ImageView activity1, activity2, activity3, activity4;
	// end suggested activities images

	LinearLayout pictureActivities;

	/**
	 * Headline font and size. The REIS font and size 96 are always replaced, because
	 * randomNumber(5) returns 0 to 4 and each switch case sets both values.
	 */
	Typeface displayFace;
	float mTextSize = 96;

	/**
	 * Preference key for the unit; only the exact value "farhenheit" turns on
	 * Fahrenheit-to-Celsius conversion.
	 */
	public static final String TEMP_UNIT = "tempUnit";

	/**
	 * Must be set before returnMedianTemp runs, since that method reads it to decide whether to
	 * convert.
	 */
	private boolean isFarhenheitEnabled = false;

	/**
	 * All four start at 0, so they are equal and the distinctness loop in onCreate runs at least
	 * once.
	 */
	int randomRes1 = 0;
	int randomRes2 = 0;
	int randomRes3 = 0;
	int randomRes4 = 0;

	/**
	 * Integer means of the five daily values, in Celsius. medianMax drives the headline text and
	 * the activity suggestions; medianMin is only stored.
	 */
	int medianMin, medianMax;

	// conditions
	int sunnyDays = 0;
	/**
	 * Together with sunnyDays, these counters are increased by assessDay. They are never reset, so
	 * they hold one week's counts only while returnGeneralConditionWeek runs once per instance.
	 */
	int rainyDays = 0;
	int cloudyDays = 0;
	int snowDays = 0;
	int sleetDays = 0;
	int partlyCloudyDays = 0;
	int partlyCloudyNights = 0;
	int foggies = 0;
	int clearNights = 0;
	// end conditions

	public static final String DAY_CLICKED = "dayClicked";
	/**
	 * Per-day preference keys, numbered 1 to 5. The time is a long in epoch seconds, the icon is a
	 * condition string, and min and max are integer temperatures stored as strings.
	 */
	public static final String fore1time = "time1";

	public static final String fore1icon = "icon1";
	public static final String fore1min = "min1";
	public static final String fore1max = "max1";

	public static final String fore2time = "time2";

	public static final String fore2icon = "icon2";
	public static final String fore2min = "min2";
	public static final String fore2max = "max2";

	public static final String fore3time = "time3";

	public static final String fore3icon = "icon3";
	public static final String fore3min = "min3";
	public static final String fore3max = "max3";

	public static final String fore4time = "time4";

	public static final String fore4icon = "icon4";
	public static final String fore4min = "min4";
	public static final String fore4max = "max4";

	public static final String fore5time = "time5";

	public static final String fore5icon = "icon5";
	public static final String fore5min = "min5";
	public static final String fore5max = "max5";

	/**
	 * Hold "#RRGGBB" strings that are passed to Color.parseColor for the row background and the
	 * status bar.
	 */
	public static final String latestBackColor = "latestBack";
	public static final String latestStatusColor = "latestStatus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every stored forecast and colour value comes from this private preference file.
		SharedPreferences sharedPrefs = getSharedPreferences("prefs.txt",
				MODE_PRIVATE);
		// requestFeature must be called before setContentView, so the transition setup comes
		// before the layout is inflated.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			// animation
			Transition fade = new Fade();
			// Excluding the system bar backgrounds keeps the status and navigation bars from
			// fading during the transition.
			fade.excludeTarget(android.R.id.statusBarBackground, true);
			fade.excludeTarget(android.R.id.navigationBarBackground, true);
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			getWindow().setEnterTransition(fade);
			getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
			getWindow().setAllowEnterTransitionOverlap(true);

			getWindow().setReenterTransition(fade);
			getWindow().setExitTransition(fade);
			// end animation

			Window w = getWindow();
			// setStatusBarColor has an effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
			// The colour defaults to black when none is stored.
			w.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(
					Color.parseColor(sharedPrefs.getString(latestStatusColor,
							"#000000")));
		}
		setContentView(R.layout.activity_week_forecast_back);
		// Below API 21 the action bar is hidden after the layout is set.
		if (android.os.Build.VERSION.SDK_INT < 21) {
	 	   getActionBar().hide();
		}
		// A missing unit reads as the empty string and is treated as Celsius.
		String whatUnit = sharedPrefs.getString(TEMP_UNIT, "");
		if (whatUnit.equals("farhenheit")) {
			isFarhenheitEnabled = true;
		} else
			isFarhenheitEnabled = false;

		// layouts for daily weather values
		firstDay = (LinearLayout) findViewById(R.id.first_day);
		secondDay = (LinearLayout) findViewById(R.id.second_day);
		thirdDay = (LinearLayout) findViewById(R.id.third_day);
		fourthDay = (LinearLayout) findViewById(R.id.fourth_day);
		fifthDay = (LinearLayout) findViewById(R.id.fifth_day);

		// All five listeners share one Intent. Each listener overwrites the DAY_CLICKED extra with
		// "first" to "fifth" just before starting, so the value sent is always the row that was
		// tapped.
		final Intent intentDetail = new Intent(this, DayDetailActivity.class);

		firstDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentDetail.putExtra(DAY_CLICKED, "first");
				if (android.os.Build.VERSION.SDK_INT >= 21) {

					// The tapped row is the shared element under the name "day_to_detail"; the
					// detail screen must use the same transition name for the view to animate
					// between screens.
					ActivityOptions options = ActivityOptions
							.makeSceneTransitionAnimation(
									WeekForecastActivity.this, firstDay,
									"day_to_detail");
					startActivity(intentDetail, options.toBundle());
				} else {
					// Before API 21 there are no scene transitions, so a slide animation is
					// applied right after startActivity.
					startActivity(intentDetail);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		});
		// Same as the first row, except that it sends "second" and animates secondDay.
		secondDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentDetail.putExtra(DAY_CLICKED, "second");
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					ActivityOptions options = ActivityOptions
							.makeSceneTransitionAnimation(
									WeekForecastActivity.this, secondDay,
									"day_to_detail");
					startActivity(intentDetail, options.toBundle());
				} else {
					startActivity(intentDetail);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		});
		// Same pattern, sending "third".
		thirdDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentDetail.putExtra(DAY_CLICKED, "third");
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					ActivityOptions options = ActivityOptions
							.makeSceneTransitionAnimation(
									WeekForecastActivity.this, thirdDay,
									"day_to_detail");
					startActivity(intentDetail, options.toBundle());
				} else {
					startActivity(intentDetail);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		});
		// Same pattern, sending "fourth".
		fourthDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentDetail.putExtra(DAY_CLICKED, "fourth");
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					ActivityOptions options = ActivityOptions
							.makeSceneTransitionAnimation(
									WeekForecastActivity.this, fourthDay,
									"day_to_detail");
					startActivity(intentDetail, options.toBundle());
				} else {
					startActivity(intentDetail);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		});
		// Same pattern, sending "fifth".
		fifthDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intentDetail.putExtra(DAY_CLICKED, "fifth");
				if (android.os.Build.VERSION.SDK_INT >= 21) {
					ActivityOptions options = ActivityOptions
							.makeSceneTransitionAnimation(
									WeekForecastActivity.this, fifthDay,
									"day_to_detail");
					startActivity(intentDetail, options.toBundle());
				} else {
					startActivity(intentDetail);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		});

		displayFace = Typeface.createFromAsset(getAssets(), "fonts/REIS.otf");

		imageBack = (ImageView) findViewById(R.id.image_back);

		randomImageRes = 0;

		// bottom circle holders
		circle1 = (ImageView) findViewById(R.id.circle1);
		circle2 = (ImageView) findViewById(R.id.circle2);
		circle3 = (ImageView) findViewById(R.id.circle3);
		circle4 = (ImageView) findViewById(R.id.circle4);

		// Picks one of five headline fonts, each paired with a size that fits it. For example, 2
		// selects Komoda at 96 and 0 selects Lovelo at 40.
		switch (randomNumber(5)) {
		case 0:
			displayFace = Typeface.createFromAsset(getAssets(),
					"fonts/Lovelo.otf");
			mTextSize = 40;
			Log.i("FONT", "lovelo");
			break;
		case 1:
			displayFace = Typeface.createFromAsset(getAssets(),
					"fonts/KiloGram_KG.otf");
			mTextSize = 64;
			Log.i("FONT", "kilogram");
			break;
		case 2:
			displayFace = Typeface.createFromAsset(getAssets(),
					"fonts/Komoda.otf");
			mTextSize = 96;
			Log.i("FONT", "komoda");
			break;
		case 3:
			displayFace = Typeface.createFromAsset(getAssets(),
					"fonts/Ziamimi_Bold.otf");
			mTextSize = 56;
			Log.i("FONT", "ziamimi");
			break;
		case 4:
			displayFace = Typeface.createFromAsset(getAssets(),
					"fonts/sunday.ttf");
			mTextSize = 64;
			Log.i("FONT", "sunday");
			break;
		}

		// bottom activity icons!

		while (randomRes1 == randomRes2 || randomRes1 == randomRes3
				|| randomRes1 == randomRes4 || randomRes2 == randomRes3
				|| randomRes2 == randomRes4 || randomRes3 == randomRes4) {
			// All four icons are redrawn until they are pairwise distinct. setActivitiesFromList
			// later replaces as many of them as its list fills, so any it does not reach keep
			// these random icons.
			randomRes1 = getRandomIconRes();
			randomRes2 = getRandomIconRes();
			randomRes3 = getRandomIconRes();
			randomRes4 = getRandomIconRes();
		}

		activity1 = (ImageView) findViewById(R.id.picture1);
		activity2 = (ImageView) findViewById(R.id.picture2);
		activity3 = (ImageView) findViewById(R.id.picture3);
		activity4 = (ImageView) findViewById(R.id.picture4);

		activity1.setImageResource((randomRes1));
		activity2.setImageResource((randomRes2));
		activity3.setImageResource((randomRes3));
		activity4.setImageResource((randomRes4));
		// end bottom activity icons!

		tempTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Bold.ttf");
		// Roboto Condensed Light is used for the day names; the Bold face loaded just above is
		// used for the temperatures.
		dayTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Light.ttf");

		forecastRow = (LinearLayout) findViewById(R.id.week_forecast_row);
		// The row background uses the stored theme colour directly, defaulting to black.
		forecastRow.setBackgroundColor(Color.parseColor(sharedPrefs.getString(
				latestBackColor, "#000000")));

		suggestActivitiesLayout = (RelativeLayout) findViewById(R.id.suggested_activities_layout);
		// The seven branches below compare the stored colour exactly, including letter case. Each
		// maps it to a darker shade and matching circle drawables; for example "#2196F3" gives
		// "#1E88E5" and blue circles. At most one branch matches, because each tests the same
		// value against a different string.
		String activityBackgroundColor = "";
		if (sharedPrefs.getString(latestBackColor, "#000000").equals("#2196F3")) {
			activityBackgroundColor = "#1E88E5";
			circle1.setImageResource(R.drawable.circle_blue);
			circle2.setImageResource(R.drawable.circle_blue);
			circle3.setImageResource(R.drawable.circle_blue);
			circle4.setImageResource(R.drawable.circle_blue);
		}
		if (sharedPrefs.getString(latestBackColor, "#000000").equals("#673AB7")) {
			activityBackgroundColor = "#5E35B1";
			circle1.setImageResource(R.drawable.circle_purple);
			circle2.setImageResource(R.drawable.circle_purple);
			circle3.setImageResource(R.drawable.circle_purple);
			circle4.setImageResource(R.drawable.circle_purple);
		}
		if (sharedPrefs.getString(latestBackColor, "#000000").equals("#009688")) {
			activityBackgroundColor = "#00897B";
			circle1.setImageResource(R.drawable.circle_teal);
			circle2.setImageResource(R.drawable.circle_teal);
			circle3.setImageResource(R.drawable.circle_teal);
			circle4.setImageResource(R.drawable.circle_teal);
		}
		if (sharedPrefs.getString(latestBackColor, "#000000").equals("#FF5722")) {
			activityBackgroundColor = "#F4511E";
			circle1.setImageResource(R.drawable.circle_orange);
			circle2.setImageResource(R.drawable.circle_orange);
			circle3.setImageResource(R.drawable.circle_orange);
			circle4.setImageResource(R.drawable.circle_orange);
		}
		if (sharedPrefs.getString(latestBackColor, "#000000").equals("#607D8B")) {
			activityBackgroundColor = "#546E7A";
			circle1.setImageResource(R.drawable.circle_grey);
			circle2.setImageResource(R.drawable.circle_grey);
			circle3.setImageResource(R.drawable.circle_grey);
			circle4.setImageResource(R.drawable.circle_grey);
		}
		if (sharedPrefs.getString(latestBackColor, "#000000").equals("#4CAF50")) {
			activityBackgroundColor = "#43A047";
			circle1.setImageResource(R.drawable.circle_green);
			circle2.setImageResource(R.drawable.circle_green);
			circle3.setImageResource(R.drawable.circle_green);
			circle4.setImageResource(R.drawable.circle_green);
		}
		if (sharedPrefs.getString(latestBackColor, "#000000").equals("#E91E63")) {
			activityBackgroundColor = "#D81B60";
			circle1.setImageResource(R.drawable.circle_pink);
			circle2.setImageResource(R.drawable.circle_pink);
			circle3.setImageResource(R.drawable.circle_pink);
			circle4.setImageResource(R.drawable.circle_pink);
		}
		// Applies the shade chosen by the branches above to the suggested-activities panel.
		suggestActivitiesLayout.setBackgroundColor(Color
				.parseColor(activityBackgroundColor));

		pictureActivities = (LinearLayout) findViewById(R.id.pictures_activities);
		View viewPic = findViewById(R.id.view_pic);

		// The strip under the pictures takes the same theme colour as the forecast row.
		viewPic.setBackgroundColor(Color.parseColor(sharedPrefs.getString(
				latestBackColor, "#000000")));

		ImageView backArrow = (ImageView) findViewById(R.id.back_arrow);

		// The back arrow simply finishes the activity, returning to whatever screen launched it.
		backArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The headline uses the font and size chosen by the switch; its text is set only after the
		// week has been classified.
		TextView frameText = (TextView) findViewById(R.id.frame_text);
		frameText.setTypeface(displayFace);
		frameText.setTextColor(Color.parseColor("#ffffff"));
		frameText.setAlpha(0.9f);
		frameText.setTextSize(mTextSize);

		TextView firstDayMin = (TextView) findViewById(R.id.first_day_min);
		TextView firstDayMax = (TextView) findViewById(R.id.first_day_max);
		ImageView firstDayIcon = (ImageView) findViewById(R.id.first_day_icon);

		TextView secondDayMin = (TextView) findViewById(R.id.second_day_min);
		TextView secondDayMax = (TextView) findViewById(R.id.second_day_max);
		ImageView secondDayIcon = (ImageView) findViewById(R.id.second_day_icon);

		TextView thirdDayMin = (TextView) findViewById(R.id.third_day_min);
		TextView thirdDayMax = (TextView) findViewById(R.id.third_day_max);
		ImageView thirdDayIcon = (ImageView) findViewById(R.id.third_day_icon);

		TextView fourthDayMin = (TextView) findViewById(R.id.fourth_day_min);
		TextView fourthDayMax = (TextView) findViewById(R.id.fourth_day_max);
		ImageView fourthDayIcon = (ImageView) findViewById(R.id.fourth_day_icon);

		TextView fifthDayMin = (TextView) findViewById(R.id.fifth_day_min);
		TextView fifthDayMax = (TextView) findViewById(R.id.fifth_day_max);
		ImageView fifthDayIcon = (ImageView) findViewById(R.id.fifth_day_icon);

		// Rows three to five get their colours here, and rows one and two further down. Min values
		// are white at half alpha (0x80), and max values are opaque white.
		thirdDayMin.setTextColor(Color.parseColor("#80ffffff"));
		thirdDayMax.setTextColor(Color.parseColor("#ffffffff"));
		fourthDayMin.setTextColor(Color.parseColor("#80ffffff"));
		fourthDayMax.setTextColor(Color.parseColor("#ffffffff"));
		fifthDayMin.setTextColor(Color.parseColor("#80ffffff"));
		fifthDayMax.setTextColor(Color.parseColor("#ffffffff"));

		// Epoch seconds for each day, defaulting to 0 when no value is stored.
		long day1time = sharedPrefs.getLong(fore1time, 0L);
		long day2time = sharedPrefs.getLong(fore2time, 0L);
		long day3time = sharedPrefs.getLong(fore3time, 0L);
		long day4time = sharedPrefs.getLong(fore4time, 0L);
		long day5time = sharedPrefs.getLong(fore5time, 0L);

		day1name = (TextView) findViewById(R.id.dayname1);
		day2name = (TextView) findViewById(R.id.dayname2);
		day3name = (TextView) findViewById(R.id.dayname3);
		day4name = (TextView) findViewById(R.id.dayname4);
		day5name = (TextView) findViewById(R.id.dayname5);

		day1name.setTypeface(dayTypeface);
		day2name.setTypeface(dayTypeface);
		day3name.setTypeface(dayTypeface);
		day4name.setTypeface(dayTypeface);
		day5name.setTypeface(dayTypeface);

		// setTextSize with a single float argument uses sp units.
		day1name.setTextSize(18);
		day2name.setTextSize(18);
		day3name.setTextSize(18);
		day4name.setTextSize(18);
		day5name.setTextSize(18);

		// Each time becomes an upper-case three-letter weekday, such as "MON".
		day1name.setText(getDayName(day1time));
		day2name.setText(getDayName(day2time));
		day3name.setText(getDayName(day3time));
		day4name.setText(getDayName(day4time));
		day5name.setText(getDayName(day5time));

		// Missing strings default to "". getIconFromString maps an empty condition to the sun
		// icon.
		String day1icon = sharedPrefs.getString(fore1icon, "");
		String day1min = sharedPrefs.getString(fore1min, "");
		String day1max = sharedPrefs.getString(fore1max, "");

		String day2icon = sharedPrefs.getString(fore2icon, "");
		String day2min = sharedPrefs.getString(fore2min, "");
		String day2max = sharedPrefs.getString(fore2max, "");

		String day3icon = sharedPrefs.getString(fore3icon, "");
		String day3min = sharedPrefs.getString(fore3min, "");
		String day3max = sharedPrefs.getString(fore3max, "");

		String day4icon = sharedPrefs.getString(fore4icon, "");
		String day4min = sharedPrefs.getString(fore4min, "");
		String day4max = sharedPrefs.getString(fore4max, "");

		String day5icon = sharedPrefs.getString(fore5icon, "");
		String day5min = sharedPrefs.getString(fore5min, "");
		String day5max = sharedPrefs.getString(fore5max, "");

		// Both averages must exist before the next call, because returnGeneralConditionWeek falls
		// back to medianMax bands.
		medianMax = returnMedianTemp(day1max, day2max, day3max, day4max,
				day5max);
		medianMin = returnMedianTemp(day1min, day2min, day3min, day4min,
				day5min);

		// This call also sets randomImageRes as a side effect, which is why the background image
		// is applied only afterwards.
		frameText.setText(returnGeneralConditionWeek(day1icon, day2icon,
				day3icon, day4icon, day5icon));

		imageBack.setImageResource(randomImageRes);

		// The stored text is shown as-is with a degree sign; no unit conversion happens for
		// display.
		firstDayMin.setText(day1min + "°");
		firstDayMax.setText(day1max + "°");
		// The condition icon is set as the view background, not as its image source.
		firstDayIcon.setBackgroundResource((getIconFromString(day1icon)));
		firstDayMin.setTextColor(Color.parseColor("#80ffffff"));
		firstDayMin.setTypeface(tempTypeface);
		firstDayMax.setTextColor(Color.parseColor("#ffffffff"));
		firstDayMax.setTypeface(tempTypeface);

		secondDayMin.setTextColor(Color.parseColor("#80ffffff"));
		secondDayMin.setTypeface(tempTypeface);
		secondDayMax.setTextColor(Color.parseColor("#ffffffff"));
		secondDayMax.setTypeface(tempTypeface);

		thirdDayMin.setTypeface(tempTypeface);
		thirdDayMax.setTypeface(tempTypeface);

		fourthDayMin.setTypeface(tempTypeface);
		fourthDayMax.setTypeface(tempTypeface);

		fifthDayMin.setTypeface(tempTypeface);
		fifthDayMax.setTypeface(tempTypeface);

		secondDayMin.setText(day2min + "°");
		secondDayMax.setText(day2max + "°");
		secondDayIcon.setBackgroundResource((getIconFromString(day2icon)));

		thirdDayMin.setText(day3min + "°");
		thirdDayMax.setText(day3max + "°");
		thirdDayIcon.setBackgroundResource((getIconFromString(day3icon)));

		fourthDayMin.setText(day4min + "°");
		fourthDayMax.setText(day4max + "°");
		fourthDayIcon.setBackgroundResource((getIconFromString(day4icon)));

		fifthDayMin.setText(day5min + "°");
		fifthDayMax.setText(day5max + "°");
		fifthDayIcon.setBackgroundResource((getIconFromString(day5icon)));

		firstDayMin.setTextSize(16);
		firstDayMax.setTextSize(16);
		secondDayMin.setTextSize(16);
		secondDayMax.setTextSize(16);
		thirdDayMin.setTextSize(16);
		thirdDayMax.setTextSize(16);
		fourthDayMin.setTextSize(16);
		fourthDayMax.setTextSize(16);
		fifthDayMin.setTextSize(16);
		fifthDayMax.setTextSize(16);

		// Replaces the random activity icons with ones chosen for the week's average maximum.
		setActivitiesFromList(getNonRandomIconResources(medianMax, ""));
	}

	/**
	 * Sorts medianMax (Celsius) into bands: 40 and above, 30–39, 25–29, 20–24, 15–19, 10–14, 0–9,
	 * and below 0. It then passes the band's candidate drawables to
	 * randomlySelectFourResFromProvided. Every int falls into exactly one band, so the empty
	 * starting list is always replaced. For example, 22 selects the 20–24 band with its 13
	 * candidates.
	 */
	private ArrayList<Integer> getNonRandomIconResources(int medianMax,
			String condition) {
		ArrayList<Integer> resToReturn = new ArrayList<Integer>();

		if (medianMax >= 40) {
			resToReturn = randomlySelectFourResFromProvided(
					R.drawable.psvita2, R.drawable.weight2,
					R.drawable.snooker2, R.drawable.ice_skate2,
					R.drawable.snorkel2, R.drawable.golf2, R.drawable.roller2);

		} else if (medianMax < 40 && medianMax >= 30) {
			resToReturn = randomlySelectFourResFromProvided(
					R.drawable.pingpong2, R.drawable.mask2,
					R.drawable.football2, R.drawable.snorkel2,
					R.drawable.golf2, R.drawable.roller2, R.drawable.rowing2,
					R.drawable.swim2, R.drawable.buggy2, R.drawable.skydiving2,
					R.drawable.windsurfing2, R.drawable.surfing2,
					R.drawable.sailing2, R.drawable.skateboard2);
		} else if (medianMax < 30 && medianMax >= 25) {
			resToReturn = randomlySelectFourResFromProvided(
					R.drawable.pingpong2, R.drawable.mask2,
					R.drawable.football2, R.drawable.snorkel2,
					R.drawable.golf2, R.drawable.roller2, R.drawable.rowing2,
					R.drawable.swim2, R.drawable.bowing2, R.drawable.buggy2,
					R.drawable.skydiving2, R.drawable.windsurfing2,
					R.drawable.surfing2, R.drawable.sailing2,
					R.drawable.skateboard2, R.drawable.cycling2);
		} else if (medianMax < 25 && medianMax >= 20) {
			resToReturn = randomlySelectFourResFromProvided(
					R.drawable.pingpong2, R.drawable.mask2,
					R.drawable.football2, R.drawable.snorkel2,
					R.drawable.golf2, R.drawable.roller2, R.drawable.rowing2,
					R.drawable.swim2, R.drawable.bowing2, R.drawable.buggy2,
					R.drawable.shoe2, R.drawable.cycling2, R.drawable.baseball2);
		} else if (medianMax < 20 && medianMax >= 15) {
			resToReturn = randomlySelectFourResFromProvided(
					R.drawable.psvita2, R.drawable.weight2,
					R.drawable.snooker2, R.drawable.ice_skate2,
					R.drawable.pingpong2, R.drawable.mask2,
					R.drawable.football2, R.drawable.roller2,
					R.drawable.rowing2, R.drawable.bowing2, R.drawable.shoe2);
		} else if (medianMax < 15 && medianMax >= 10) {
			resToReturn = randomlySelectFourResFromProvided(
					R.drawable.psvita2, R.drawable.weight2,
					R.drawable.snooker2, R.drawable.fencing2,
					R.drawable.bowing2, R.drawable.shoe2);
		} else if (medianMax < 10 && medianMax >= 0) {
			resToReturn = randomlySelectFourResFromProvided(
					R.drawable.psvita2, R.drawable.weight2,
					R.drawable.snooker2, R.drawable.ski2, R.drawable.ice_skate2,
					R.drawable.chess2);
		} else if (medianMax < 0) {
			resToReturn = randomlySelectFourResFromProvided(
					R.drawable.psvita2, R.drawable.weight2,
					R.drawable.snooker2, R.drawable.ski2, R.drawable.ice_skate2,
					R.drawable.chess2, R.drawable.darts2, R.drawable.snowboots2);
		}
		return resToReturn;
	}

	/**
	 * Maps each value from 0 to 19 to one drawable, with 0 giving the cards icon. The trailing 0
	 * is never reached, because randomNumber(20) returns only 0 to 19.
	 */
	private int getRandomIconRes() {
		int randomNum = (randomNumber(20));

		return randomNum == 1 ? R.drawable.basketball2
				: randomNum == 2 ? R.drawable.bowing2
						: randomNum == 3 ? R.drawable.buggy2
								: randomNum == 4 ? R.drawable.fencing2
										: randomNum == 5 ? R.drawable.football2
												: randomNum == 6 ? R.drawable.golf2
														: randomNum == 7 ? R.drawable.ice_skate2
																: randomNum == 8 ? R.drawable.mask2
																		: randomNum == 9 ? R.drawable.pingpong2
																				: randomNum == 10 ? R.drawable.psvita2
																						: randomNum == 11 ? R.drawable.roller2
																								: randomNum == 12 ? R.drawable.rowing2
																										: randomNum == 13 ? R.drawable.shoe2
																												: randomNum == 14 ? R.drawable.ski2
																														: randomNum == 15 ? R.drawable.snooker2
																																: randomNum == 16 ? R.drawable.snorkel2
																																		: randomNum == 17 ? R.drawable.swim2
																																				: randomNum == 18 ? R.drawable.tennis_ball2
																																						: randomNum == 19 ? R.drawable.weight2
																																								: randomNum == 0 ? R.drawable.cards
																																										: 0;
	}

	/**
	 * Creates a new Random on each call and returns a value from 0 to range−1; range must be
	 * positive.
	 */
	private int randomNumber(int range) {
		// generate number
		Random random = new Random();
		return random.nextInt(range);
	}

	/**
	 * Maps condition strings to weather drawables by exact match. Any other string, including "",
	 * keeps the sun_clim default.
	 */
	public int getIconFromString(String weatherString) {

		int resToSet = R.drawable.sun_clim;

		if (weatherString.equals("clear-day")) {
			resToSet = R.drawable.sun_clim;
		} else if (weatherString.equals("clear-night")) {
			resToSet = R.drawable.moon_clim;
		} else if (weatherString.equals("rain")) {
			resToSet = (R.drawable.rain_clim);
		} else if (weatherString.equals("snow")) {
			resToSet = (R.drawable.snowflakes_clim);
		} else if (weatherString.equals("sleet")) {
			resToSet = (R.drawable.raindrops_freezing_clim);
		} else if (weatherString.equals("wind")) {
			resToSet = (R.drawable.wind_clim);
		} else if (weatherString.equals("fog")) {
			resToSet = (R.drawable.fog_clim);
		} else if (weatherString.equals("cloudy")) {
			resToSet = (R.drawable.cloudy_mostly_clim);
		} else if (weatherString.equals("partly-cloudy-day")) {
			resToSet = (R.drawable.cloudy_day_clim);
		} else if (weatherString.equals("partly-cloudy-night")) {
			resToSet = (R.drawable.cloudy_night_clim);
		}

		return resToSet;
	}

	/**
	 * Multiplies seconds by 1000 to get milliseconds. Date.toString begins with the three-letter
	 * weekday in the default time zone, so the first three characters give the day. For example,
	 * epoch 0 is "Thu" in UTC and becomes "THU".
	 */
	public String getDayName(long epoch) {
		Date convertedDate = new Date((epoch * 1000L));
		String dayName = convertedDate.toString().substring(0, 3);
		return dayName.toUpperCase();
	}

	/**
	 * Current time in whole seconds, matching the units of the stored forecast times.
	 */
	public static long getEpoch() {
		return (System.currentTimeMillis() / 1000L);
	}

	/**
	 * The "kk" pattern gives hours 01 to 24, so midnight is 24, not 00. Night is any hour above 19
	 * or below 6: 20:00 to 05:59, with 24 counting as night. A toast shows the parsed hour each
	 * time this runs.
	 */
	public boolean isNight() {

		long epoch = getEpoch();

		SimpleDateFormat sdf = new SimpleDateFormat("kk");

		String hours24 = sdf.format(epoch * 1000L);
		Toast.makeText(this, hours24, Toast.LENGTH_LONG).show();
		int hoursNum = Integer.parseInt(hours24);
		boolean night;

		if (hoursNum > 19 || hoursNum < 6) {
			night = true;
		} else
			night = false;
		return night;

	}

	/**
	 * Parses five integer strings, converts each to Celsius when Fahrenheit is set, then averages
	 * them with integer division. Integer.parseInt throws NumberFormatException on text such as ""
	 * or "21.5".
	 */
	public int returnMedianTemp(String day1, String day2, String day3,
			String day4, String day5) {

		int day1int = Integer.parseInt(day1);
		int day2int = Integer.parseInt(day2);
		int day3int = Integer.parseInt(day3);
		int day4int = Integer.parseInt(day4);
		int day5int = Integer.parseInt(day5);

		// weekly average
		if (isFarhenheitEnabled) {
			Log.i("Day 1 ", day1int + "");
			day1int = farhToCelsius(day1int);
			Log.i("Day 1 ", day1int + "");

			Log.i("Day 2 ", day2int + "");
			day2int = farhToCelsius(day2int);
			Log.i("Day 2 ", day2int + "");

			Log.i("Day 3 ", day3int + "");
			day3int = farhToCelsius(day3int);
			Log.i("Day 3 ", day3int + "");

			Log.i("Day 4 ", day4int + "");
			day4int = farhToCelsius(day4int);
			Log.i("Day 4 ", day4int + "");

			Log.i("Day 5 ", day5int + "");
			day5int = farhToCelsius(day5int);
			Log.i("Day 5 ", day5int + "");
		}

		// Example: 20 + 22 + 25 + 21 + 19 = 107, and 107 / 5 = 21. Division truncates toward zero,
		// so a sum of −7 gives −1.
		int sumOfDayTemps = day1int + day2int + day3int + day4int + day5int;
		Log.i("TAG", sumOfDayTemps + "");
		return sumOfDayTemps / 5;
	}

	/**
	 * Counts the five conditions, then picks the first counter that reached 3. With five days, two
	 * counters cannot both reach 3, so the order of those checks never changes the result. If no
	 * condition dominates, medianMax bands choose the text and image. Those bands cover every int,
	 * so the final else is never reached. Example: two clear, two rain and one cloudy day with
	 * medianMax 18 gives "quite nice!".
	 */
	public String returnGeneralConditionWeek(String day1, String day2,
			String day3, String day4, String day5) {

		assessDay(day1);
		assessDay(day2);
		assessDay(day3);
		assessDay(day4);
		assessDay(day5);

		String conditionToReturn;

		if (sunnyDays >= 3) {
			randomImageRes = R.drawable.sunny_field;
			conditionToReturn = "sunny days!";
		} else if (clearNights >= 3) {
			randomImageRes = R.drawable.moon_clear;
			conditionToReturn = "see the stars!";
		} else if (foggies >= 3) {
			randomImageRes = R.drawable.trees_fog;
			conditionToReturn = "fog horns";
		} else if (snowDays >= 3) {
			randomImageRes = R.drawable.tree_snow3;
			conditionToReturn = "white";
		} else if (rainyDays >= 3) {
			randomImageRes = R.drawable.rain_branch;
			conditionToReturn = "rain drops";
		} else if (sleetDays >= 3) {
			randomImageRes = R.drawable.rain_branch;
			conditionToReturn = "holy sleet!";
		} else if (cloudyDays >= 3) {
			randomImageRes = R.drawable.tree_clouds;
			conditionToReturn = "clouds...";
		} else if (partlyCloudyDays >= 3) {
			randomImageRes = R.drawable.clouds2;
			conditionToReturn = "some clouds";
		} else if (partlyCloudyNights >= 3) {
			randomImageRes = R.drawable.night_mountain;
			conditionToReturn = "night clouds";
		}

		// temperature related
		else if (medianMax >= 40) {
			randomImageRes = R.drawable.park;
			conditionToReturn = "scorched earth";

		} else if (medianMax < 40 && medianMax >= 30) {
			randomImageRes = R.drawable.park;
			conditionToReturn = "pretty hot!";
		} else if (medianMax < 30 && medianMax >= 25) {
			randomImageRes = R.drawable.noufaro;
			conditionToReturn = "summer feeling";
		} else if (medianMax < 25 && medianMax >= 20) {
			randomImageRes = R.drawable.bagindirtroad;
			conditionToReturn = "balmy air";
		} else if (medianMax < 20 && medianMax >= 15) {
			randomImageRes = R.drawable.bagindirtroad;
			conditionToReturn = "quite nice!";
		} else if (medianMax < 15 && medianMax >= 10) {
			randomImageRes = R.drawable.mountain;
			conditionToReturn = "cool";
		} else if (medianMax < 10 && medianMax >= 0) {
			randomImageRes = R.drawable.rain_branch;
			conditionToReturn = "brrr! chilly";
		} else if (medianMax < 0) {
			randomImageRes = R.drawable.snow_tree1;
			conditionToReturn = "holy glacier!";
		}

		else {
			randomImageRes = R.drawable.park;
			conditionToReturn = "no idea";
		}

		return conditionToReturn;
	}

	/**
	 * Keeps each candidate with probability 1/2, and repeats the whole pass until at least three
	 * are kept. The result holds between 3 and all of the candidates, not exactly four. It needs
	 * at least three inputs, otherwise the loop cannot end; every call here passes six or more.
	 * With six inputs, a pass succeeds with probability 42/64.
	 */
	private ArrayList<Integer> randomlySelectFourResFromProvided(int... res) {
		final ArrayList<Integer> randomResources = new ArrayList<Integer>();

		while (randomResources.size() < 3) {
			// Each pass starts from an empty list so kept entries from a failed pass do not build
			// up.
			randomResources.clear();

			Log.i("TAG", "in while loop");

			for (int resource : res) {
				int booleanSelection = randomNumber(2);
				Log.i("boolean selection", " " + booleanSelection);

				if (booleanSelection == 0) {
					randomResources.add(resource);
				}
			}
		}
		// Without the shuffle, the kept drawables would stay in the band's listing order, and the
		// first few candidates would always fill the first slots.
		Collections.shuffle(randomResources);
		return randomResources;
	}

	/**
	 * Increments the counter for a known condition string. "wind", "" and unknown strings are not
	 * counted, so they make no condition dominant.
	 */
	private void assessDay(String day) {

		if (day.equals("clear-day")) {
			sunnyDays++;
		} else if (day.equals("clear-night")) {
			clearNights++;
		} else if (day.equals("fog")) {
			foggies++;
		} else if (day.equals("snow")) {
			snowDays++;
		} else if (day.equals("partly-cloudy-day")) {
			partlyCloudyDays++;
		} else if (day.equals("partly-cloudy-night")) {
			partlyCloudyNights++;
		} else if (day.equals("rain")) {
			rainyDays++;
		} else if (day.equals("cloudy")) {
			cloudyDays++;
		} else if (day.equals("sleet")) {
			sleetDays++;
		}

	}

	@Override
	protected void onPause() {
		// Only passes through to Activity; no state is saved when the screen pauses.
		super.onPause();
	}

	/**
	 * The cast applies to (fahr − 32) before multiplying by 5, and integer division truncates
	 * toward zero. Examples: 70°F gives 38 × 5 = 190, and 190 / 9 = 21; 20°F gives −60 / 9 = −6.
	 */
	public static int farhToCelsius(double fahr) {
		return ((int) (fahr - 32) * 5) / 9;
	}

	/**
	 * Copies list entries 0 to 3 onto the four activity views in order. Entries past the fourth
	 * are ignored, and with only three entries activity4 keeps the random icon set in onCreate.
	 */
	public void setActivitiesFromList(ArrayList<Integer> activities) {
		for (int i = 0; i < activities.size(); i++) {
			if (i == 0) {
				activity1.setImageResource((activities.get(i)));
			}
			if (i == 1) {
				activity2.setImageResource((activities.get(i)));
			}
			if (i == 2) {
				activity3.setImageResource((activities.get(i)));
			}
			if (i == 3) {
				activity4.setImageResource((activities.get(i)));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Only passes through to Activity; the back key finishes the screen just as the back arrow
		// does.
		super.onBackPressed();
	}
}
