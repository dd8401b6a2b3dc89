/*
 * Static logging front end over android.util.Log. The short names and aliases all forward to the
 * level methods. Those write under one fixed tag unless a tag is passed explicitly.
 */
package log;

import android.util.Log;

/**
 * 应用日志：各级别写入 logcat，统一 TAG。
 */
public class Logger {

    private static final String TAG = "wit";

    public static void trace(String msg) {
        // String.valueOf makes a null message print as "null" instead of failing inside Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void print(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** 指定 TAG 输出 */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    /** logcat 为即时写入，这里只刷新标准输出 */
    public static void flush() {
        // Only System.out is flushed; messages already sent to logcat are not affected.
        System.out.flush();
    }
}
