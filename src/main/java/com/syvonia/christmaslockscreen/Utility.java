/*
 * Shared tables and helpers: the screen backgrounds with their names, the lock service check, and
 * the place-id (Where-On-Earth ID) look-up for the weather.
 */
package com.syvonia.christmaslockscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Utility {
    /**
     * Entry i of ScreenBackgrounds240 is named by entry i of ScreenBackgroundName; the chooser
     * shows them two a row, so both hold an even number of entries.
     */
    public static final int[] ScreenBackgrounds240 = {R.drawable.screen_background1, R.drawable.screen_background2,
            R.drawable.screen_background3, R.drawable.screen_background4};
    public static final String[] ScreenBackgroundName = {"Red Christmas", "Green Pine", "Blue Night", "Purple Snow"};

    public static boolean isLockAppServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LockService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Asks the place-id service, on a thread of its own, for the Where-On-Earth ID of the address
     * and stores it as the WeatherWOEID preference. On an error the stored value stays as it was.
     */
    public static void getWOEID(final Context context, final String address) {
        final String serviceUrl = context.getString(R.string.woeid_url);
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(serviceUrl + "?q=" + URLEncoder.encode(address, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                            throw new IOException("place-id service answered " + connection.getResponseCode());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        String woeid = reader.readLine().trim();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("WeatherWOEID", woeid).commit();
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    Log.e("Utility", "WOEID look-up failed for " + address, e);
                }
            }
        }).start();
    }
}
