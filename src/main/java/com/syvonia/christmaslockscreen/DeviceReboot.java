/*
 * On any broadcast it receives, it starts LockService and then brings up MainActivity.
 */
package com.syvonia.christmaslockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceReboot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent lockservice = new Intent(context,LockService.class);
        context.startService(lockservice);

        Intent mLockedIntent =  new Intent(context, MainActivity.class);
        // Needed because the receiver's Context is not an Activity, so the launch must start a new
        // task.
        mLockedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mLockedIntent);
    }
}
