// Stand-in for the OPPO/HeyTap push SDK's CompatibleDataMessageCallbackService (not served): the service the push
// service starts with a data message; the default handling logs the message content.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CompatibleDataMessageCallbackService extends Service {

    public static final String EXTRA_CONTENT = "content";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Log.i("HeytapPush", "data message: " + intent.getStringExtra(EXTRA_CONTENT));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
