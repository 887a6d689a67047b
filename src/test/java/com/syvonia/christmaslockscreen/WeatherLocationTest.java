/*
 * Robolectric tests for the weather location flow. FedGeocoder answers every reverse lookup with
 * the address list a test set through feedAddress. A local HTTP server bound to the woeid_url
 * setting answers the place-id queries. ShadowLocationManager delivers the location fix. Tests
 * turn weather on or answer the location dialog, simulate a fix and idle the main looper so the
 * address appears, then poll the preferences for the place id, which arrives asynchronously. setUp
 * starts a new server for each test and tearDown stops it, so numbering starts over and the first
 * place text in every test gets id "1".
 */
package com.syvonia.christmaslockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import placeid.PlaceIdServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherLocationTest.FedGeocoder.class)
public class WeatherLocationTest {
    /** The host's geocoder, answering what the test feeds it for any place. */
    @Implements(Geocoder.class)
    public static class FedGeocoder {
        /**
         * Static because Robolectric creates shadow instances itself. It is shared across tests,
         * and setUp replaces it each time. The coordinates and maxResults are ignored.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Lets tests push a fix with simulateLocation and inspect which location listeners are still
     * registered.
     */
    private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    private final Location fix = new Location(LocationManager.NETWORK_PROVIDER);
    private HttpServer placeIds;

    @Before
    public void setUp() throws Exception {
        // Binds localhost on the port of woeid_url and serves that URL's path. Each new place text
        // gets the next number, starting at 1.
        placeIds = PlaceIdServer.start(new URL(app.getString(R.string.woeid_url)));
        // Sets the default address for every test. A test that needs a different one calls
        // feedAddress again before building the activity.
        feedAddress("North Springfield Township", "Illinois");
        fix.setLatitude(39.8);
        fix.setLongitude(-89.6);
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, so the next setUp can bind the same port again.
        placeIds.stop(0);
    }

    /**
     * The country is always "United States". A null locality or admin area is passed through
     * unchanged.
     */
    private void feedAddress(String locality, String adminArea) {
        Address address = new Address(Locale.US);
        address.setLocality(locality);
        address.setAdminArea(adminArea);
        address.setCountryName("United States");
        FedGeocoder.addresses = Collections.singletonList(address);
    }

    /**
     * Polls up to 300 times at 100 ms intervals, about 30 s, because the id is written off the
     * main thread. On timeout it returns quietly and leaves the following assertion to fail.
     */
    private void waitFor(String key) throws InterruptedException {
        for (int i = 0; i < 300 && !prefs.contains(key); i++)
            Thread.sleep(100);
    }

    private String location(SettingsActivity activity) {
        return ((TextView) activity.findViewById(R.id.location_textview)).getText().toString();
    }

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** After a look-up: the address shown, the spinner gone, no more listening, the place id stored. */
    private void assertLookedUp(SettingsActivity activity, String shown) throws InterruptedException {
        // Runs the posted main-thread work so the label and the progress bar are updated before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, location(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.enqiure_progressbar).getVisibility());
        // An empty listener list shows that updates were removed after the single fix.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        waitFor("WeatherWOEID");
        assertEquals("1", prefs.getString("WeatherWOEID", ""));
    }

    /**
     * Clicking the location label opens a dialog. button is a DialogInterface constant, and idling
     * afterwards lets the chosen action run.
     */
    private void answerLocationDialog(SettingsActivity activity, int button) {
        activity.findViewById(R.id.location_textview).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningWeatherOnLooksUpStoresAndShowsTheAddress() throws Exception {
        SettingsActivity activity = settings();
        // Turning weather on stores true and shows the spinner until a fix arrives.
        activity.findViewById(R.id.weather_checkbox).performClick();
        assertTrue(prefs.getBoolean("WeatherOnOff", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enqiure_progressbar).getVisibility());
        locations.simulateLocation(fix);
        assertLookedUp(activity, "North Springfield Township");
        // The label shows only the locality, while the stored address joins locality and admin
        // area with ", ".
        assertEquals("North Springfield Township, Illinois", prefs.getString("WeatherCurrentAddress", ""));
    }

    @Test
    public void locationDialogLooksUpOnYesAndNothingOnNo() throws Exception {
        feedAddress("Springfield", "Illinois");
        SettingsActivity activity = settings();
        // Answering No must register no location listener.
        answerLocationDialog(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        answerLocationDialog(activity, DialogInterface.BUTTON_POSITIVE);
        locations.simulateLocation(fix);
        assertLookedUp(activity, "Springfield, Illinois");
    }

    @Test
    public void aFailedPlaceIdLookUpKeepsTheStoredId() throws Exception {
        // Seeds id "7" and an empty address list, so the lookup has no place to send. The test
        // then expects one log entry under the "Utility" tag, polled for up to 250 × 100 ms, an
        // empty stored address, and the old id kept.
        prefs.edit().putString("WeatherWOEID", "7").commit();
        FedGeocoder.addresses = Collections.emptyList();
        SettingsActivity activity = settings();
        answerLocationDialog(activity, DialogInterface.BUTTON_POSITIVE);
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 250 && ShadowLog.getLogsForTag("Utility").isEmpty(); i++)
            Thread.sleep(100);
        assertEquals("", prefs.getString("WeatherCurrentAddress", null));
        assertEquals(1, ShadowLog.getLogsForTag("Utility").size());
        assertEquals("7", prefs.getString("WeatherWOEID", ""));
    }

    @Test
    public void anAddressWithoutLocalityOrAdminAreaIsStoredAsEmpty() throws Exception {
        // With both fields null, the stored address is expected to be empty and the spinner
        // hidden.
        feedAddress(null, null);
        SettingsActivity activity = settings();
        answerLocationDialog(activity, DialogInterface.BUTTON_POSITIVE);
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getString("WeatherCurrentAddress", null));
        assertEquals(View.GONE, activity.findViewById(R.id.enqiure_progressbar).getVisibility());
    }

    @Test
    public void withoutAFixInTimeTheLastKnownLocationIsUsed() throws Exception {
        // Weather is already on and only a last-known location exists, because no fix is simulated
        // here. waitFor's 30 s limit outlasts the 20 s wait.
        prefs.edit().putBoolean("WeatherOnOff", true).commit();
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        SettingsActivity activity = settings();
        // The settings wait 20 s on a real timer for a fix that never comes; the place id is
        // asked for after the address is shown.
        waitFor("WeatherWOEID");
        assertLookedUp(activity, "North Springfield Township");
    }

    @Test
    public void currentLocationServiceStoresOneFixAndStopsListening() {
        // Start flags 0 and start id 1. The service runs without any activity: it is expected to
        // store the joined address from one fix and then stop listening.
        Robolectric.buildService(CurrentLocationService.class).create().startCommand(0, 1);
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("North Springfield Township, Illinois", prefs.getString("WeatherCurrentAddress", ""));
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
