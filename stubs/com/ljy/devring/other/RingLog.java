// Stand-in for DevRing's log helper RingLog (com.ljy.devring, not served): debug logging through android.util.Log.
package com.ljy.devring.other;

import android.util.Log;

public final class RingLog {

    private static final String TAG = "RingLog";

    private RingLog() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
