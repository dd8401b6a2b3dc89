/*
 * Formats a duration in milliseconds as clock text. formatDuration is an alias of format.
 */
package timeformat;

import java.util.Locale;

/**
 * 时长（毫秒）格式化为 "mm:ss"，满一小时为 "h:mm:ss"。
 */
public class TimeFormatter {

    public static String format(long ms) {
        // Negative values become 0 and leftover milliseconds are dropped. 3725000 gives 1:02:05,
        // and 65000 gives 01:05.
        long seconds = Math.max(ms, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    public static String formatDuration(long ms) {
        return format(ms);
    }
}
