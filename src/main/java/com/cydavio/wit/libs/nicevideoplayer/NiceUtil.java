/*
 * Formats a playback time for display. Zero or negative input shows as "00:00". Under an hour the
 * result is minutes:seconds, and from one hour up it is hours:minutes:seconds, each field
 * zero-padded to two digits.
 */
package com.cydavio.wit.libs.nicevideoplayer;

import java.util.Locale;

/**
 * 播放器工具
 */
public class NiceUtil {

    /** 毫秒转为 "mm:ss"，满一小时为 "hh:mm:ss" */
    public static String formatTime(long milliseconds) {
        if (milliseconds <= 0) {
            return "00:00";
        }
        // Fractions of a second are dropped, so 999 ms gives "00:00". For 3,725,000 ms, 3725 s
        // gives hours 1, minutes 62 % 60 = 2 and seconds 5, which reads "01:02:05".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        return hours > 0
                ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
