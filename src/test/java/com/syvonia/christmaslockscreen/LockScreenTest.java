/*
 * Robolectric tests for the lock screen and for the service that raises it. Each MainActivity test
 * writes its preferences first and then builds a fresh activity with lock(), because the activity
 * reads its settings only in onCreate. The service and boot tests send broadcasts and idle the
 * main looper so that receivers run. They then inspect the queues of started activities and
 * services.
 */
package com.syvonia.christmaslockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private MainActivity lock() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Null when nothing was started, so the asserts can compare class names directly.
     */
    private String startedClass(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Idling delivers the broadcast to any registered receiver before the test looks.
     */
    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffBringsUpTheLockScreenWhileTheServiceRuns() {
        // Only created, not started: onCreate is what registers the screen-off receiver.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        screenOff();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), startedClass(lock));
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // WeatherOnOff defaults to false, so no location service starts yet.
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("WeatherOnOff", true).commit();
        screenOff();
        assertEquals(CurrentLocationService.class.getName(), startedClass(shadowOf(app).getNextStartedService()));

        service.destroy();
        // Clears the queued activities so the next check sees only what comes after destroy.
        shadowOf(app).clearNextStartedActivities();
        screenOff();
        // onDestroy has unregistered the receiver, so a screen-off broadcast now starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bootStartsTheServiceAndTheLockScreen() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot broadcast must start both the service and the lock screen.
        assertEquals(LockService.class.getName(), startedClass(shadowOf(app).getNextStartedService()));
        assertEquals(MainActivity.class.getName(), startedClass(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void showsTheChosenBackgroundAndNoneForTheHomeScreen() {
        prefs.edit().putString("ScreenBackground", "3").commit();
        View screen = lock().findViewById(R.id.lock_layout);
        // Index "3" selects entry 3 of ScreenBackgrounds240; the empty string leaves the layout
        // with no background.
        assertEquals(Utility.ScreenBackgrounds240[3], shadowOf(screen.getBackground()).getCreatedFromResId());
        prefs.edit().putString("ScreenBackground", "").commit();
        assertNull(lock().findViewById(R.id.lock_layout).getBackground());
    }

    @Test
    public void showsTheTimeIn24And12HourForm() {
        TextView time = lock().findViewById(R.id.time_textview);
        // With no TimeFormat stored the default 24 applies, giving "HH:mm".
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), time.getText().toString());
        prefs.edit().putInt("TimeFormat", 12).commit();
        time = lock().findViewById(R.id.time_textview);
        assertEquals(new SimpleDateFormat("h:mm").format(new Date()), time.getText().toString());
    }

    @Test
    public void showsTheBatteryLevelOnlyWhenOn() {
        // registerReceiver hands this sticky broadcast back in onCreate: level 21 of scale 50
        // gives 21 * 100 / 50 = 42%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        TextView battery = lock().findViewById(R.id.battery_textview);
        assertEquals("42%", battery.getText().toString());
        prefs.edit().putBoolean("BatteryOnOff", false).commit();
        assertEquals(View.GONE, lock().findViewById(R.id.battery_textview).getVisibility());
    }

    @Test
    public void cameraButtonOnlyWhenOnOpensTheCameraAndUnlocks() {
        MainActivity activity = lock();
        activity.findViewById(R.id.camera_button).performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(activity).getNextStartedActivity().getAction());
        // Opening the camera also finishes the lock screen.
        assertTrue(activity.isFinishing());
        prefs.edit().putBoolean("CameraOnOff", false).commit();
        assertEquals(View.GONE, lock().findViewById(R.id.camera_button).getVisibility());
    }

    @Test
    public void showsTheLovePhotosOnlyWhenOn() {
        prefs.edit().putString("LoveGallery", "/photos/a.jpg;/photos/b.jpg").commit();
        // One image view is added per ';'-separated path; the files need not exist for the views
        // to be added.
        assertEquals(2, ((ViewGroup) lock().findViewById(R.id.love_layout)).getChildCount());
        prefs.edit().putBoolean("LovePositionOnOff", false).commit();
        assertEquals(0, ((ViewGroup) lock().findViewById(R.id.love_layout)).getChildCount());
    }

    @Test
    public void backStaysAndUnlockFinishes() {
        MainActivity activity = lock();
        // Both halves of a back press go through, and the screen stays.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.unlock_button).performClick();
        // Unlock finishes after a 400 ms delay, so the clock is run a full second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
