/*
 * The lock screen, full screen and shown over the keyguard. It reads what the settings and the
 * background chooser store: the background (empty lets the wallpaper show through), the 12 or 24
 * hour clock, the battery level, the camera button and the love gallery's photos. Only the unlock
 * button and the camera button leave it; back does not.
 */
package com.syvonia.christmaslockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener {

    private LinearLayout lock_layout;
    private TextView time_textview;
    private TextView battery_textview;
    private Button camera_button;
    private Button unlock_button;
    private SimpleDateFormat timeFormat;
    private BroadcastReceiver statusReceiver;
    private PlayMedia playMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        playMedia = new PlayMedia(this);
        lock_layout = (LinearLayout) findViewById(R.id.lock_layout);
        time_textview = (TextView) findViewById(R.id.time_textview);
        battery_textview = (TextView) findViewById(R.id.battery_textview);
        camera_button = (Button) findViewById(R.id.camera_button);
        unlock_button = (Button) findViewById(R.id.unlock_button);
        camera_button.setOnClickListener(this);
        unlock_button.setOnClickListener(this);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The same defaults as SettingsActivity and BackgroundsActivity use.
        String screenBackground = sharedPrefs.getString("ScreenBackground", "");
        if (!screenBackground.isEmpty())
            lock_layout.setBackgroundResource(Utility.ScreenBackgrounds240[Integer.valueOf(screenBackground)]);
        timeFormat = new SimpleDateFormat(sharedPrefs.getInt("TimeFormat", 24) == 24 ? "HH:mm" : "h:mm", Locale.getDefault());
        if (!sharedPrefs.getBoolean("CameraOnOff", true))
            camera_button.setVisibility(View.GONE);

        String gallery = sharedPrefs.getString("LoveGallery", "");
        if (sharedPrefs.getBoolean("LovePositionOnOff", true) && !gallery.isEmpty()) {
            LinearLayout love_layout = (LinearLayout) findViewById(R.id.love_layout);
            for (String photo : gallery.split(";")) {
                ImageView photoImageview = new ImageView(this);
                photoImageview.setImageBitmap(BitmapFactory.decodeFile(photo));
                love_layout.addView(photoImageview, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }

        // The clock follows each minute; the battery level each change, when it is shown at all.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        if (sharedPrefs.getBoolean("BatteryOnOff", true))
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        else
            battery_textview.setVisibility(View.GONE);
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showStatus(intent);
            }
        };
        // The battery broadcast is sticky, so its last value comes back at once.
        showStatus(registerReceiver(statusReceiver, filter));
        Anima.AlphaIn(time_textview, 1000, 0);
    }

    private void showStatus(Intent intent) {
        time_textview.setText(timeFormat.format(new Date()));
        if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            battery_textview.setText(level * 100 / scale + "%");
        }
    }

    @Override
    public void onClick(View v) {
        playMedia.Play(R.raw.click);
        if (v.equals(camera_button)) {
            startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            finish();
        }
        if (v.equals(unlock_button)) {
            // The screen slides down out of sight, and finishes once the slide is over.
            Anima.TransBottom(lock_layout, lock_layout.getHeight(), 400, false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 400);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed: only unlocking leaves the lock screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }
}
