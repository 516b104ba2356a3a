/*
 * Stand-in for Google Play services' InstanceIDListenerService (play-services-iid, not served by
 * any registry here). Started with the action com.google.android.gms.iid.InstanceID, it calls
 * onTokenRefresh.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /**
     * Called when the tokens of this instance must be asked for again.
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
