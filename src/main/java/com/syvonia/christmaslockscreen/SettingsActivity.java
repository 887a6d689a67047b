/*
 * Provides the settings screen of the lock screen app. It makes sure LockService is running,
 * routes every button, label and checkbox through one onClick dispatcher, and saves each choice to
 * the default SharedPreferences, where other classes read the same keys. For weather it asks the
 * network provider for a location and arms a Timer as a timeout. Either LocationListener or
 * LocationTimeOut then turns coordinates into a short place name with Geocoder, stores it under
 * WeatherCurrentAddress and hands it to Utility.getWOEID. The timeout path runs off the main
 * thread, so it refreshes the label through mHandler. onResume refreshes the background name and
 * photo count and shows the banner two seconds later.
 */
package com.syvonia.christmaslockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself is the single click listener for all its views; onClick tells the views
 * apart by comparing the clicked view against each field.
 */
public class SettingsActivity extends Activity implements View.OnClickListener{

	private TextView photonumberTextview;
	private ImageView galleryImageview;
	private ImageView background_imageview;
	private Button featured_apps_button;
	private Button back_button;
	private Button rate_button;
	private Button share_button;
	private Button gift_button;
	private TextView time_format_textview,temperature_format_textview;
	private TextView location_textview,background_textview;
	private CheckBox love_position_checkbox;
	private CheckBox weather_checkbox;
	private CheckBox battery_status_checkbox;
	private CheckBox camera_shortcut_checkbox;
	/**
	 * Obtained in onCreate and shared by onCreate, onClick, the listener, the timeout task and the
	 * dialog, which all start or stop updates on it.
	 */
	private LocationManager locationManager = null;
	private LocationListener locationListener;
	private ProgressBar enqiure_progressbar;
	private SharedPreferences sharedPrefs;
	/**
	 * Holds the timer of the current location request. Each new request cancels and replaces it,
	 * and onLocationChanged cancels it so the 20 or 30 second fallback does not also run.
	 */
	private Timer timeOut;
	/**
	 * Time of the last back press that showed the exit toast, in milliseconds; 0 means none yet,
	 * so the first press always shows the toast.
	 */
	private long lastBackTime=0;
	private PlayMedia playMedia;
	private boolean hasPermanentMenuKey = true;
	/**
	 * Mirror of the WeatherOnOff preference, read in onCreate and reread after the weather
	 * checkbox is saved.
	 */
	private boolean  WeatherOnOff=false;
	private AdView adView;
	private LinearLayout AdLayout;
	/**
	 * Posts ad_runnable so the banner layout becomes visible two seconds after each resume.
	 */
	private Handler ad_handler;
	private Runnable ad_runnable;
	private Handler     showlocation_handler;
    private Runnable    showlocation_runnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Starts the lock service from the settings screen when it is not already running, so
		// opening settings also enables locking.
		if (!Utility.isLockAppServiceRunning(this))
		{
			Intent lock_service = new Intent(this,LockService.class);
			startService(lock_service);
		}
		playMedia=new PlayMedia(this);
		featured_apps_button =(Button)findViewById(R.id.featured_apps_button);
        back_button =(Button)findViewById(R.id.back_button);
        gift_button =(Button)findViewById(R.id.gift_button);
        rate_button =(Button)findViewById(R.id.rate_button);
        share_button =(Button)findViewById(R.id.share_button);    
        enqiure_progressbar =(ProgressBar)findViewById(R.id.enqiure_progressbar);
        photonumberTextview =(TextView)findViewById(R.id.photonumber_textview);  
        galleryImageview =(ImageView)findViewById(R.id.gallery_imageview);
        background_imageview =(ImageView)findViewById(R.id.background_imageview);
        time_format_textview =(TextView)findViewById(R.id.time_format_textview);
        temperature_format_textview =(TextView)findViewById(R.id.temperature_format_textview);
        location_textview =(TextView)findViewById(R.id.location_textview);
        background_textview  =(TextView)findViewById(R.id.background_textview);
        love_position_checkbox =(CheckBox)findViewById(R.id.love_position_checkbox);
        weather_checkbox =(CheckBox)findViewById(R.id.weather_checkbox);
        battery_status_checkbox =(CheckBox)findViewById(R.id.battery_status_checkbox);
        camera_shortcut_checkbox =(CheckBox)findViewById(R.id.camera_shortcut_checkbox);
        
        LinearLayout weatherLayout=(LinearLayout)findViewById(R.id.weatherLayout);
        // The weather row is shown only when the network country code is "us", compared in lower
        // case so "US" also matches; otherwise it keeps the visibility set in the layout.
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String locale=tm.getNetworkCountryIso();
		if (locale.toLowerCase().equals("us"))
			weatherLayout.setVisibility(View.VISIBLE);
       
        photonumberTextview.setOnClickListener(this); 
        galleryImageview.setOnClickListener(this); 
        featured_apps_button.setOnClickListener(this);
        back_button.setOnClickListener(this);
        gift_button.setOnClickListener(this);
        location_textview.setOnClickListener(this);
        background_textview.setOnClickListener(this);
        time_format_textview.setOnClickListener(this);
        temperature_format_textview.setOnClickListener(this);
        back_button.setOnClickListener(this);
        rate_button.setOnClickListener(this);
        share_button.setOnClickListener(this);
        gift_button.setOnClickListener(this);
        love_position_checkbox.setOnClickListener(this);
        weather_checkbox.setOnClickListener(this);
        battery_status_checkbox.setOnClickListener(this);
        camera_shortcut_checkbox.setOnClickListener(this);
        background_imageview.setOnClickListener(this);
        
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Defaults mirror what each feature does when the key has never been written: love
        // position, battery and camera on, weather off.
        love_position_checkbox.setChecked(sharedPrefs.getBoolean("LovePositionOnOff", true));
        WeatherOnOff=sharedPrefs.getBoolean("WeatherOnOff", false);
        weather_checkbox.setChecked(WeatherOnOff);
        battery_status_checkbox.setChecked(sharedPrefs.getBoolean("BatteryOnOff", true));
        camera_shortcut_checkbox.setChecked(sharedPrefs.getBoolean("CameraOnOff", true));
        // The time label holds the bare number 12 or 24, which onClick parses back with
        // Integer.valueOf, so it must stay numeric.
        time_format_textview.setText(""+sharedPrefs.getInt("TimeFormat",24));
        // The preference stores only "F" or "C"; the degree sign is added for display and ignored
        // when toggling, since the toggle only checks for "F".
        temperature_format_textview.setText("\u00B0"+sharedPrefs.getString("WeatherFormatCurrent","F"));
        
        showlocation_handler = new Handler();
        showlocation_runnable=new Runnable() {
            public void run() {
                	
                }
            };
        locationManager=(LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener();
        
        String currentAddress=sharedPrefs.getString("WeatherCurrentAddress","");
        location_textview.setText(currentAddress);
        // Long addresses are cut to the part before the first comma. For example "Springfield,
        // Massachusetts" has 26 characters, so only "Springfield" is shown; a 25-character name
        // stays whole. The same rule is repeated in onLocationChanged and mHandler.
        if (currentAddress.length()>25 && currentAddress.indexOf(",")>0)
        {
        	String[] arrString = currentAddress.split(",");
        	location_textview.setText(arrString[0]);
        }
        // Request the current location when weather is on and no address is stored yet
        if (WeatherOnOff && currentAddress.isEmpty())
        {
        	// Open location update for get current location
	        enqiure_progressbar.setVisibility(View.VISIBLE);
	        // Updates with zero minimum time and distance, so the first network fix reaches
	        // onLocationChanged, which then removes the listener. The 20 second timer falls back
	        // to the cached fix if no fix arrives.
	        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			timeOut=new Timer();
			timeOut.schedule(new LocationTimeOut(), 20000);
        }
        
        // On first run the call log and SMS check time is seeded to 24 hours ago (24*60*60*1000 =
        // 86,400,000 ms), so the first check covers the previous day.
        if (sharedPrefs.getLong("EnquireSMSCallLogLastTime", 0)==0)
        	sharedPrefs.edit().putLong("EnquireSMSCallLogLastTime", System.currentTimeMillis() - 24*60*60*1000).commit();
        
        // Runs once: it sets the background to index "0" and records that this was done, so a
        // later user choice is never overwritten.
        boolean ScreenBackgroundInit=sharedPrefs.getBoolean("ScreenBackgroundInit", false);
        if (ScreenBackgroundInit==false)
        {
        	sharedPrefs.edit().putString("ScreenBackground", "0").commit();
        	sharedPrefs.edit().putBoolean("ScreenBackgroundInit", true).commit();
        }
        
        // Create the adView
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		AdLayout = (LinearLayout) findViewById(R.id.admainLayout);
		// The banner is added in code into admainLayout. onResume hides that layout and
		// ad_runnable shows it again two seconds later.
		AdLayout.addView(adView);
		adView.loadAd(adRequestBuilder.build());
		ad_handler = new Handler();
		ad_runnable = new Runnable() {
			public void run() {
				AdLayout.setVisibility(View.VISIBLE);
			}
		};
	
	}
	
	@Override
    public void onClick(View v) {
		
		// Every click, on any view, plays the click sound before it is dispatched.
		playMedia.Play(R.raw.click);
		
		if (v.equals(photonumberTextview))
		{
			Intent gallery = new Intent(this, GalleryActivity.class);
			startActivity(gallery);
		}
		
		if (v.equals(galleryImageview))
		{
			Intent gallery = new Intent(this, GalleryActivity.class);
			startActivity(gallery);
		}
		
		if (v.equals(background_imageview))
		{
			Intent apps = new Intent(this, BackgroundsActivity.class);
			startActivity(apps);
		}
		
		if (v.equals(gift_button))
		{
			String applink = "https://play.google.com/store/apps/details?id=com.syvonia.diamondmatch";
			Uri uri = Uri.parse(applink);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
		
		if (v.equals(featured_apps_button))
		{
			Intent apps = new Intent(this, AppsActivity.class);
			startActivity(apps);
		}
		
		if (v.equals(rate_button))
		{
			Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);			
		}
		
		if (v.equals(share_button))
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			String invite_1 = "Happy Christmas";
			String invite_2 = "Share to friends by";
			intent.putExtra(Intent.EXTRA_SUBJECT, invite_1);
			String sharewords = "Hi, please download Christmas Lock Screen from Google Play Store - https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName();
			intent.putExtra(Intent.EXTRA_TEXT, sharewords);
			Intent mailer = Intent.createChooser(intent, invite_2);
			startActivity(mailer);
		}
		
		if (v.equals(back_button))
		{
			finish();
		}
		
		if (v.equals(location_textview))
		{
			enquireLocation();
		}
		
		// Ticking or unticking the love position box also opens the gallery. The new checked state
		// is saved either way.
		if (v.equals(love_position_checkbox))
		{
			Intent apps = new Intent(this, GalleryActivity.class);
			startActivity(apps);
			sharedPrefs.edit().putBoolean("LovePositionOnOff", love_position_checkbox.isChecked()).commit();
		}
		if (v.equals(weather_checkbox))
		{
			// The state is committed first and then read back, so WeatherOnOff matches what was
			// stored. A location request starts only when weather was just turned on and no
			// address is stored yet.
			sharedPrefs.edit().putBoolean("WeatherOnOff", weather_checkbox.isChecked()).commit();
			WeatherOnOff=sharedPrefs.getBoolean("WeatherOnOff", false);
			String  currentAddress=sharedPrefs.getString("WeatherCurrentAddress","");
			if (WeatherOnOff && currentAddress.isEmpty())
			{
				// Open location update for get current location
		        enqiure_progressbar.setVisibility(View.VISIBLE);
		        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
				
				// Create a timer so we can abort if the location request is taking too long
				if (timeOut!=null) timeOut.cancel();
				// Cancelling the previous timer first keeps at most one pending timeout for this
				// activity.
				timeOut=new Timer();
				timeOut.schedule(new LocationTimeOut(), 20000);
			}
		}
		if (v.equals(battery_status_checkbox))
		{
			sharedPrefs.edit().putBoolean("BatteryOnOff", battery_status_checkbox.isChecked()).commit();
		}
		if (v.equals(camera_shortcut_checkbox))
		{
			sharedPrefs.edit().putBoolean("CameraOnOff", camera_shortcut_checkbox.isChecked()).commit();
		}
		if (v.equals(time_format_textview))
		{
			// Toggles between the two formats: 24 becomes 12, and any other value becomes 24.
			int timeFormat=Integer.valueOf(time_format_textview.getText().toString());
			if (timeFormat==24) timeFormat=12;
			else timeFormat=24;
			time_format_textview.setText(""+timeFormat);
			sharedPrefs.edit().putInt("TimeFormat", timeFormat).commit(); 
		}
		
		if (v.equals(temperature_format_textview))
		{
			String temperatureFormat=temperature_format_textview.getText().toString();
			// The label reads "°F" or "°C". Containing "F" flips it to "C", anything else flips it
			// to "F", and the bare letter is saved.
			if (temperatureFormat.contains("F")) temperatureFormat="C";
			else temperatureFormat="F";
			temperature_format_textview.setText("\u00B0"+temperatureFormat);
			sharedPrefs.edit().putString("WeatherFormatCurrent", temperatureFormat).commit();
		}
		
		if (v.equals(background_textview))
		{
			Intent apps = new Intent(this, BackgroundsActivity.class);
			startActivity(apps);
		}
	}
	
	/**
	 * Receives the live network fix. Because updates are requested from the main thread, its
	 * callbacks run on the main thread and may touch the views directly.
	 */
	private class LocationListener implements android.location.LocationListener{
		 public LocationListener()
		 {
		    	
		 }
		 
		  public void onLocationChanged(Location location)
		  {
			  // Stopping the timer first keeps LocationTimeOut from later replacing this fresh
			  // address with the cached one.
			  timeOut.cancel();
			  double locationLatitude = location.getLatitude();
		      double locationLongitude = location.getLongitude();
		    
		      // The address is stored even when geocoding fails and returns "", and it is then
		      // passed on to Utility.getWOEID.
		      String currentAddress=getLocationAddress(locationLatitude,locationLongitude);
		      sharedPrefs.edit().putString("WeatherCurrentAddress", currentAddress).commit();
		      location_textview.setText(currentAddress);
		      if (currentAddress.length()>25 && currentAddress.indexOf(",")>0)
		      {
		        	String[] arrString = currentAddress.split(",");
		        	location_textview.setText(arrString[0]);
		      }
		      enqiure_progressbar.setVisibility(View.GONE);
		      // One fix is enough, so updates stop here and the listener waits until the next
		      // request.
		      locationManager.removeUpdates(locationListener);
		      Utility.getWOEID(SettingsActivity.this,currentAddress);
		  }

		  public void onProviderDisabled(String provider)
		  {
		  }

		  public void onProviderEnabled(String provider)
		  {
		  }

		  public void onStatusChanged(String provider, int status, Bundle extras)
		  {
		  }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// An empty value shows "Home Screen"; otherwise the stored string is an index into
		// Utility.ScreenBackgroundName, so it must parse as an int within that array.
		String screenBackground=sharedPrefs.getString("ScreenBackground","");
		if (screenBackground.isEmpty())
			background_textview.setText("Home Screen");
		else
			background_textview.setText(Utility.ScreenBackgroundName[Integer.valueOf(screenBackground)]);
		
		// LoveGallery is a ";"-separated list; "a;b;c" gives a count of 3. When it is empty, the
		// count shows 0 and the hint marker is made visible.
		String gallery=sharedPrefs.getString("LoveGallery","");
		ImageView point_imageview =(ImageView)findViewById(R.id.point_imageview);
		point_imageview.setVisibility(View.GONE);
		if (gallery.isEmpty())
		{
			photonumberTextview.setText("0");
			point_imageview.setVisibility(View.VISIBLE);
			addPhotoToGallery();
		}
		else
		{
			String[] gallerys = gallery.split(";");
			photonumberTextview.setText(String.valueOf(gallerys.length));
		}
		// Each resume hides the banner and schedules it to appear again after 2 seconds.
		AdLayout.setVisibility(View.GONE);
		ad_handler.postDelayed(ad_runnable, 2 * 1000);
	}
	
	private void addPhotoToGallery()
	{
	}
	
	/**
	 * The fallback used when the timeout fires. It runs on the Timer's background thread, so it
	 * only updates preferences and leaves the view update to mHandler.
	 */
	private void getLastKnownLocation()
	{
		// Uses the provider's cached fix, which may be null when the device has none; in that case
		// the stored address stays as it was.
		Location userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (userLocation!=null)
		{
			Log.d("It is ok", "GetLastKnownLocation....NETWORK_PROVIDER");
			double locationLatitude = userLocation.getLatitude();
			double locationLongitude = userLocation.getLongitude();
			Log.d("It is ok", "locationLatitude locationLongitude =" +locationLatitude+","+locationLongitude);
			
			String currentAddress=getLocationAddress(locationLatitude,locationLongitude);
			sharedPrefs.edit().putString("WeatherCurrentAddress", currentAddress).commit();
			// Unlike the live listener, this passes the address on only when geocoding produced
			// text.
			if (!currentAddress.isEmpty())
			    Utility.getWOEID(this,currentAddress);
		}
		// Posts to the main-thread handler whether or not a fix was found, so the progress bar is
		// hidden and the label is refreshed from preferences.
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * The timeout task. It is scheduled after 20 seconds from onCreate and the weather checkbox,
	 * and after 30 seconds from the location dialog.
	 */
	class LocationTimeOut extends TimerTask {
		public void run() {
			// Stops the live request before falling back to the cached fix, so a late
			// onLocationChanged cannot also run after the timeout has written the address.
			// Cancelling the timer ends its thread once this task is done.
			timeOut.cancel();
			locationManager.removeUpdates(locationListener);
			getLastKnownLocation();
		}
	}
	
	/**
	 * Turns coordinates into a short place name using the first Geocoder result. It returns ""
	 * when there is no result or the lookup throws IOException.
	 */
	private String getLocationAddress(double lat,double lon)
	{
		String strAdd = "";
		Geocoder geocoder = new Geocoder(SettingsActivity.this, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(lat,lon, 1);
			if(addresses != null && !addresses.isEmpty()) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");
				for(int i=1; i<returnedAddress.getMaxAddressLineIndex(); i++) 
				{
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(", ");
				}
				String zipcode=addresses.get(0).getPostalCode();
				strAdd = strReturnedAddress.toString();
				// The guard keeps substring from failing when nothing was appended.
				if (strAdd.length()>=2)
					strAdd=strAdd.substring(0, strAdd.length()-2);
				if (zipcode!=null)
					strAdd=strAdd.replace(zipcode, "");
				// The result is "Locality, AdminArea", AdminArea alone, or, when both are null,
				// the address lines built above.
				if (returnedAddress.getLocality()!=null)
					strAdd=returnedAddress.getLocality()+", "+returnedAddress.getAdminArea();
				else if (returnedAddress.getAdminArea()!=null)
					strAdd=returnedAddress.getAdminArea();
				
				Log.d("It is ok", strAdd);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strAdd;
	}

	/**
	 * Volume keys change the music stream and are consumed. Back needs two presses within 2
	 * seconds, and other keys get default handling.
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	  
	   AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
	   
		// Starts as true, so a back press that only shows the toast reports the key as handled and
		// the activity stays open.
		boolean result=true;
	   if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)){  
	    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  
	      AudioManager.ADJUST_LOWER,  
	      AudioManager.FLAG_SHOW_UI);  
	    return true;  
	   }else if((keyCode == KeyEvent.KEYCODE_VOLUME_UP)){  
	    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,  
	      AudioManager.ADJUST_RAISE,  
	      AudioManager.FLAG_SHOW_UI);  
	    return true;  
	   }
	    else if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			  long currentBackTime = System.currentTimeMillis();
			  
			  // If last back button press was within 2 seconds, go to the previous activity.
			  if (  (currentBackTime - lastBackTime) > 2000)
			  {
				  // For example, a first press at 10,000 ms is more than 2000 ms after the initial
				  // 0, so the toast shows and 10,000 is recorded. A second press at 11,500 is only
				  // 1,500 ms later and falls through to default back handling.
				  Toast.makeText(getApplicationContext(), "Press again to exit.",
			      Toast.LENGTH_SHORT).show();

 			      lastBackTime = currentBackTime;
			  }
			  else
			  {
				 result = super.onKeyDown(keyCode, event);
			  }
		}
	    else
	   {  
	    result=super.onKeyDown(keyCode, event); 
	   }  
	   return result;
	  }

	
	/**
	 * Asks for confirmation before starting a new location request. The dialog cannot be dismissed
	 * without choosing, and "No" leaves everything unchanged.
	 */
	private void enquireLocation()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Location Inquiry");

		// set dialog message
		alertDialogBuilder
			.setMessage("Do you want to inquire current location?")
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						enqiure_progressbar.setVisibility(View.VISIBLE);
						// The dialog path starts the same network request as onCreate, and a new
						// Timer replaces the one held in timeOut, which is cancelled first.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
						dialog.cancel();
						if (timeOut!=null) timeOut.cancel();
						timeOut=new Timer();
						// This path allows 30 seconds before falling back to the cached fix,
						// against 20 seconds for the other two request paths.
						timeOut.schedule(new LocationTimeOut(), 30000);
					}
				  })
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
	
			// show it
			alertDialog.show();
	}
	 /**
	  * Created during construction on the main thread, so its messages are handled there. This
	  * lets the timer thread's fallback update the views. The message content is ignored.
	  */
	 public Handler mHandler = new Handler(){

		    @Override
		    public void handleMessage(Message msg) {
		    	 // Rereads the address that getLastKnownLocation may just have stored, and applies
		    	 // the same shortening rule as onCreate.
		    	 String currentAddress=sharedPrefs.getString("WeatherCurrentAddress","");
		  	      location_textview.setText(currentAddress);
		  	      if (currentAddress.length()>25 && currentAddress.indexOf(",")>0)
		  	      {
		  	        	String[] arrString = currentAddress.split(",");
		  	        	location_textview.setText(arrString[0]);
		  	      }
			     enqiure_progressbar.setVisibility(View.GONE);
		    }

		};

	@Override
	protected void onStop() {
		super.onStop();
	}
}
