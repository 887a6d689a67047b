/*
 * Robolectric tests that drive SettingsActivity from the outside: each test seeds the default
 * shared preferences if it needs to, builds a fresh resumed activity with start(), clicks views or
 * sends key events, and then checks stored preferences, shown texts, started intents, toasts,
 * audio volume or media players. The helper text reads a TextView's current text. The helper tap
 * clicks a view and hands back the intent that the click started. Tests that depend on delayed
 * work advance the main looper by a fixed duration, so callbacks the activity posted run before
 * the assertions.
 */
package com.syvonia.christmaslockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The activity reads and writes this same default preferences file, so whatever a test puts
     * here before start() decides what the screen shows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * setup() takes the activity through create, start, resume and visible, so work that it posts
     * during resume is already queued on the main looper when this returns.
     */
    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null if the click started no activity. Each call takes one intent off the
     * started-activity queue, so a later tap sees only what its own click started.
     */
    private Intent tap(SettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithTheStoredValues() {
        // CameraOnOff is left unset, so its checkbox is expected to show checked by default. The
        // gallery holds three semicolon-separated entries and the counter is expected to read "3".
        // Only the text before the first comma of the address, "Springfield", is expected on the
        // location label.
        prefs.edit().putBoolean("LovePositionOnOff", false).putBoolean("BatteryOnOff", false).putInt("TimeFormat", 12)
                .putString("WeatherFormatCurrent", "C").putString("WeatherCurrentAddress", "Springfield, Illinois, United States")
                .putBoolean("ScreenBackgroundInit", true).putString("ScreenBackground", "2").putString("LoveGallery", "a;b;c").commit();
        SettingsActivity activity = start();
        assertFalse(((CheckBox) activity.findViewById(R.id.love_position_checkbox)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.battery_status_checkbox)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.camera_shortcut_checkbox)).isChecked());
        assertEquals("12", text(activity, R.id.time_format_textview));
        assertEquals("\u00B0C", text(activity, R.id.temperature_format_textview));
        assertEquals("Springfield", text(activity, R.id.location_textview));
        assertEquals(Utility.ScreenBackgroundName[2], text(activity, R.id.background_textview));
        assertEquals("3", text(activity, R.id.photonumber_textview));
        // With ScreenBackgroundInit already true and three gallery entries, the point image is
        // expected to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.point_imageview).getVisibility());
    }

    @Test
    public void firstRunStoresBackgroundZeroAndStartsTheLockService() {
        // Starting from empty preferences, the activity is expected to write background "0", show
        // background name 0, show a photo count of 0, show the point image and start LockService.
        SettingsActivity activity = start();
        assertEquals("0", prefs.getString("ScreenBackground", null));
        assertEquals(Utility.ScreenBackgroundName[0], text(activity, R.id.background_textview));
        assertEquals("0", text(activity, R.id.photonumber_textview));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.point_imageview).getVisibility());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void doesNotStartTheLockServiceAgainWhileItRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LockService.class);
        // Registers LockService as already running, so the activity's running-service check finds
        // it and no second start is queued. getNextStartedService then returns null.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        start();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void checkboxesAndLabelsStoreTheirState() {
        SettingsActivity activity = start();
        // These checkboxes start checked, so one click each clears them, and the click stores
        // false under their keys.
        activity.findViewById(R.id.battery_status_checkbox).performClick();
        activity.findViewById(R.id.camera_shortcut_checkbox).performClick();
        assertFalse(prefs.getBoolean("BatteryOnOff", true));
        assertFalse(prefs.getBoolean("CameraOnOff", true));
        // The love-position checkbox both stores false and opens GalleryActivity. tap returns that
        // started intent.
        assertEquals(GalleryActivity.class.getName(), tap(activity, R.id.love_position_checkbox).getComponent().getClassName());
        assertFalse(prefs.getBoolean("LovePositionOnOff", true));

        // The time label toggles from its default of 24 to 12 and back to 24, and the stored int
        // follows each click.
        activity.findViewById(R.id.time_format_textview).performClick();
        assertEquals("12", text(activity, R.id.time_format_textview));
        assertEquals(12, prefs.getInt("TimeFormat", 0));
        activity.findViewById(R.id.time_format_textview).performClick();
        assertEquals(24, prefs.getInt("TimeFormat", 0));
        // The temperature label toggles the same way: the first click stores "C" and shows the
        // degree sign with C, the second click stores "F".
        activity.findViewById(R.id.temperature_format_textview).performClick();
        assertEquals("\u00B0C", text(activity, R.id.temperature_format_textview));
        assertEquals("C", prefs.getString("WeatherFormatCurrent", ""));
        activity.findViewById(R.id.temperature_format_textview).performClick();
        assertEquals("F", prefs.getString("WeatherFormatCurrent", ""));
    }

    @Test
    public void weatherSectionShowsOnlyInTheUs() {
        // The default network country is not "us", so the weather section is hidden. After the
        // country is set to "us", a second start() builds a new activity, which shows the section.
        assertEquals(View.GONE, start().findViewById(R.id.weatherLayout).getVisibility());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        assertEquals(View.VISIBLE, start().findViewById(R.id.weatherLayout).getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreensAndPages() {
        SettingsActivity activity = start();
        assertEquals(AppsActivity.class.getName(), tap(activity, R.id.featured_apps_button).getComponent().getClassName());
        assertEquals(BackgroundsActivity.class.getName(), tap(activity, R.id.background_imageview).getComponent().getClassName());
        assertEquals(BackgroundsActivity.class.getName(), tap(activity, R.id.background_textview).getComponent().getClassName());
        assertEquals(GalleryActivity.class.getName(), tap(activity, R.id.gallery_imageview).getComponent().getClassName());
        assertEquals(GalleryActivity.class.getName(), tap(activity, R.id.photonumber_textview).getComponent().getClassName());
        // Rate and gift open their pages through the data URIs asserted here, not through a
        // component.
        assertEquals("market://details?id=com.syvonia.christmaslockscreen", tap(activity, R.id.rate_button).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.syvonia.diamondmatch", tap(activity, R.id.gift_button).getDataString());
        // Share starts a chooser. The send intent inside EXTRA_INTENT carries text that ends with
        // this app's details query.
        Intent share = tap(activity, R.id.share_button);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.syvonia.christmaslockscreen"));
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksFirstAndLeavesOnASecondPress() {
        SettingsActivity activity = start();
        // A full down and up pair is sent because the platform handles back on the key-up event.
        // The first pair only shows the toast and leaves the activity running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeysChangeTheMusicStream() {
        SettingsActivity activity = start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With the music stream set to 5, volume up is expected to give 6 and volume down 5 again.
        // Each onKeyDown returns true, so the key is consumed.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void bannerShowsTwoSecondsAfterResume() {
        SettingsActivity activity = start();
        View banner = activity.findViewById(R.id.admainLayout);
        assertEquals(View.GONE, banner.getVisibility());
        // Right after resume the banner is still hidden. Advancing the main looper by 2 seconds
        // runs the delayed show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void tapsPlayTheClickSound() {
        // Every data source reports a 50 ms duration and no preparation delay, so playback
        // completes well within the 1 s idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer the app creates. One click is expected to create
        // exactly one player, playing R.raw.click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start().findViewById(R.id.time_format_textview).performClick();
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.click), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // END after the clip completes shows that the activity released the player once playback
        // finished.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
