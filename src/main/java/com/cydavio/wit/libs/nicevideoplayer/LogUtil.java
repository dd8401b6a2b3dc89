/*
 * Thin static wrappers over android.util.Log that tag every debug, info and error line
 * "NiceVideoPlayer".
 */
package com.cydavio.wit.libs.nicevideoplayer;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "NiceVideoPlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

}
