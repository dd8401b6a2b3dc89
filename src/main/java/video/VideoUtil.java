/*
 * Decides whether a video fits the cache limits for playing while downloading. It parses the
 * displayed duration into seconds and the displayed size into megabytes. Each parser returns -1
 * when the text cannot be read. Both values are then checked against 600 seconds and 100 MB.
 */
package video;

import java.util.Locale;

/**
 * 视频时长、大小是否在边下边播缓存的限制内。
 */
public class VideoUtil {

    private static final long MAX_SECONDS = 10 * 60;
    private static final double MAX_MB = 100;

    /**
     * duration 为 "mm:ss"、"h:mm:ss" 或秒数，fileSize 为 "12.5MB" 这类显示值；
     * 两者都能读出且不超限时为 true。
     */
    public static boolean matchesLimit(String duration, String fileSize) {
        long seconds = seconds(duration);
        double mb = megabytes(fileSize);
        // The limits are inclusive: "10:00" and "100MB" pass, "10:01" fails, and -1 from either
        // parser fails.
        return seconds >= 0 && mb >= 0 && seconds <= MAX_SECONDS && mb <= MAX_MB;
    }

    private static long seconds(String duration) {
        if (duration == null || duration.trim().isEmpty()) {
            return -1;
        }
        try {
            long total = 0;
            for (String part : duration.trim().split(":")) {
                // Each colon part multiplies the running total by 60 before adding, so "1:02:03"
                // gives (1*60+2)*60+3 = 3723. A bare "90" gives 90, and an empty part such as "5:"
                // throws and gives -1.
                total = total * 60 + Long.parseLong(part.trim());
            }
            return total;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double megabytes(String size) {
        if (size == null) {
            return -1;
        }
        String s = size.trim().toUpperCase(Locale.ROOT);
        double unit;
        // GB, MB and KB are tested before the bare B suffix, because all of them also end in B.
        if (s.endsWith("GB")) {
            unit = 1024;
        } else if (s.endsWith("MB")) {
            unit = 1;
        } else if (s.endsWith("KB")) {
            unit = 1.0 / 1024;
        } else if (s.endsWith("B")) {
            unit = 1.0 / 1024 / 1024;
        } else {
            return -1;
        }
        try {
            // The regex strips the trailing letters. "12.5MB" becomes 12.5 * 1, "2048KB" becomes
            // 2.0, and "1.5GB" becomes 1536.0.
            return Double.parseDouble(s.replaceAll("[A-Z]+$", "")) * unit;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
