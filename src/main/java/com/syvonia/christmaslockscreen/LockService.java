/*
 * Started, not bindable, service that keeps the lock screen in place: while it runs, every time the
 * screen turns off it brings up MainActivity in a new task, and when the weather is on it also
 * starts CurrentLocationService so that the stored address follows the phone.
 */
package com.syvonia.christmaslockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class LockService extends Service {
    private BroadcastReceiver screenOffReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent mLockedIntent = new Intent(context, MainActivity.class);
                mLockedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mLockedIntent);
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("WeatherOnOff", false))
                    startService(new Intent(context, CurrentLocationService.class));
            }
        };
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
