/*
 * Shows a splash screen that works out the device's location, shows its city name in a day or
 * night colour scheme, then opens MainActivity after 2.5 seconds. onCreate does all the work: it
 * sets up the window, styles the views by isNight(), and checks connectivity. When offline it
 * shows an exit button and goes no further. When online it takes the last known position, lets a
 * saved manual location override it, resolves the name through getCity, and schedules the timer
 * that starts the main screen.
 */
package com.solnetra.ottotest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Slide;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LocationActivity extends Activity {
	
	/**
	 * Keys into the private "prefs.txt" preferences; when IS_MANUAL is true, the floats stored
	 * under MANUAL_LAT and MANUAL_LONG replace the detected position.
	 */
	public static final String IS_MANUAL = "isManual";
	public static final String MANUAL_LAT = "manualLat";
	public static final String MANUAL_LONG = "manualLong";
	public static final String MANUAL_CITY = "manualCity";
	

	
	TextView noConnButton;
	LocationManager locMan;
	LocationListener locLis;
	boolean isConnected;

	String provider;
	RelativeLayout activityLayout;
	Typeface robotoBold;
	Typeface frontage;
	
	/**
	 * Both start at 0.0 and stay there when there is no cached fix and no manual choice, so
	 * getCity is then asked about 0,0.
	 */
	public double latitude;
	public double longitude;
	
	SharedPreferences sharedPrefs;
	SharedPreferences.Editor editor;
	ImageView logo;
	Timer topTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sharedPrefs = getSharedPreferences("prefs.txt", MODE_PRIVATE); 
		editor = sharedPrefs.edit();
		
		//only set transitions for these versions and up
		if(Build.VERSION.SDK_INT >= 21){
			// Window features must be requested before setContentView, so this block has to run
			// ahead of it.
			getWindow().requestFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS);
			getWindow().setEnterTransition(new Explode());
	        getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
	        getWindow().setAllowEnterTransitionOverlap(true);
	        
	        getWindow().setReenterTransition(new Explode());
	        getWindow().setExitTransition(new Slide());
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, 
	        		  WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        
		}
		
		
		setContentView(R.layout.activity_location);
		
		if(Build.VERSION.SDK_INT < 21){
			getActionBar().hide();
		}
		
		activityLayout = (RelativeLayout) findViewById(R.id.location_back);
		
		if(isNight()){
			activityLayout.setBackgroundColor(Color.parseColor("#222222"));
		}
		
		if(!isNight()){
			activityLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
		}
		
		logo = (ImageView) findViewById(R.id.logo);
		
		robotoBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
		frontage = Typeface.createFromAsset(getAssets(), "fonts/Frontage-Regular.otf");
		
		noConnButton = (TextView) findViewById(R.id.no_connection);
		TextView poweredBy = (TextView) findViewById(R.id.forecastio); 
		
		TextView todayIn = (TextView) findViewById(R.id.today_in);
		TextView locat = (TextView) findViewById(R.id.location);
		
		todayIn.setTypeface(frontage);
		locat.setTypeface(frontage);
		poweredBy.setTypeface(robotoBold);
		
		todayIn.setTextColor(Color.BLACK);
		locat.setTextColor(Color.BLACK);
		poweredBy.setTextColor(Color.BLACK);
		
		todayIn.setTextSize(24);
		locat.setTextSize(32);
		
		todayIn.setText(R.string.today_in);
		if(isNight()){
			todayIn.setTextColor(Color.WHITE);
			todayIn.setText(R.string.tonight_in);
			locat.setTextColor(Color.WHITE);
			poweredBy.setTextColor(Color.WHITE);
		}
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && 
		                      activeNetwork.isConnectedOrConnecting();
		
		if(!isConnected){
			
			noConnButton.setTextSize(16);
			noConnButton.setTypeface(robotoBold);
			noConnButton.setText("PRESS TO EXIT");
			locat.setTextSize(16);
			locat.setText("no-network-ville");
			
			if(isNight()){
				noConnButton.setBackgroundColor(Color.parseColor("#333333"));
				noConnButton.setTextColor(Color.parseColor("#dddddd"));
			}
			
			// Wired up only in the offline branch; pressing it closes the splash without ever
			// reaching the main screen.
			noConnButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					noConnButton.setBackgroundColor(Color.parseColor("#eeeeee"));
					finish();					
				}
			});
		}
		if(isConnected){
			
			noConnButton.setVisibility(View.INVISIBLE);
			

			
			//initialize the location manager
			locMan = (LocationManager) getSystemService(LOCATION_SERVICE);

			
			//use the network provider, falling back to the passive one
			boolean enabledNet = locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if (enabledNet) {
				provider = LocationManager.NETWORK_PROVIDER;
			} else {
				provider = LocationManager.PASSIVE_PROVIDER;
			};
			
			// Returns null when the provider holds no cached fix, in which case the coordinates
			// are left untouched.
			Location location = locMan.getLastKnownLocation(provider);
			
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			};
			
			// a manually chosen location overrides the detected one
			if(sharedPrefs.getBoolean(IS_MANUAL, false)){
				// Values are stored as floats and widened to double here; a missing key reads as
				// 0.
				latitude = sharedPrefs.getFloat(MANUAL_LAT, 0);
				longitude = sharedPrefs.getFloat(MANUAL_LONG, 0);
			}
			
			// geocoder lookup runs on the main thread
			locat.setText(getCity(latitude, longitude));
			
			//start the new activity
			topTimer = new Timer();
			// Runs once after 2500 ms on the timer's own thread; NEW_TASK together with CLEAR_TASK
			// replaces this task, so pressing back from the main screen does not return to the
			// splash.
			topTimer.schedule(new TimerTask() {

				public void run() {
					Intent myIntent = new Intent(LocationActivity.this, MainActivity.class);

					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

					startActivity(myIntent);
				}
			},2500);
			
			
			
		}
	}
	
	/**
	 * Asks the Geocoder for at most one address at the given point and returns that address's
	 * second line. An IOException is printed and leaves the list empty, and any failure while
	 * reading the first result returns "WHO KNOWS" instead, so callers always get a value when no
	 * exception escapes.
	 */
	public String getCity(double lat, double lng){
		List<Address> address = new ArrayList<Address>();
		Geocoder geocoder = new Geocoder(this,Locale.getDefault());
		
		
		try {
			address = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String location;

		
		try{
		 
		// An empty result list throws here and falls through to the catch below.
		location = address.get(0).getAddressLine(1);
		
		}catch(Exception ex){
			
		Log.e("CITY CONNECTION",ex.toString());
		return "WHO KNOWS";
		
		}
		
		Log.i("CITY",location);
		return location;
	}
	
	
	/**
	 * Formats the current time with "kk", which numbers hours 1 to 24, so midnight appears as 24.
	 * Hours 19 through 5 count as night; for example, 23:30 gives 23 and means night, while 06:10
	 * gives 6 and means day.
	 */
	public boolean isNight(){
		
		long t= getEpoch();
        Date date  = new Date(t*1000);
        SimpleDateFormat sdf = new SimpleDateFormat("kk");
        String formattedDateHours = sdf.format(date);
        
        
        int hourInt = Integer.parseInt(formattedDateHours);
       
    
        
        Log.i("HOUR", "" + hourInt);
        
        boolean needToBeNightApp = false;
        
        if(hourInt == 19 || hourInt == 20 || hourInt == 21 || hourInt == 22
        		|| hourInt == 23 || hourInt== 24 || hourInt == 0 || hourInt == 1
        		|| hourInt == 2 || hourInt ==3 || hourInt ==4 || hourInt == 5){
        	
        	needToBeNightApp = true;
        }		
        
        return needToBeNightApp;
			
	}
	
	/**
	 * Seconds since the epoch; isNight multiplies by 1000 again, so the sub-second part is lost.
	 */
	public static long getEpoch()
	{
	 return System.currentTimeMillis()/1000;
	}
	
	@Override
    protected void onPause() {
        // stop location updates
        if(isConnected){
        	locMan.removeUpdates(locLis);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // stop location updates
    	if(isConnected){
    		locMan.removeUpdates(locLis);
    	}
    	// leaving the splash early cancels the pending start of the main screen
    	if(topTimer != null){
    		topTimer.cancel();
    	}
        super.onDestroy();
    }

}
