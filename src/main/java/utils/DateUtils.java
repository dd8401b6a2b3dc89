/*
 * Formats and parses dates with SimpleDateFormat in the China locale, and counts whole days
 * between two instants. A new formatter is built on every call.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化、解析与相差天数。
 */
public class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(Date date) {
        return format(date, DEFAULT_PATTERN);
    }

    /** 解析 "yyyy-MM-dd HH:mm:ss"，只有日期时按 "yyyy-MM-dd"；无法解析时抛出异常 */
    public static Date parse(String text) throws ParseException {
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            // Fallback for text that has no time part. If this parse also fails, its
            // ParseException reaches the caller.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        }
    }

    /** 两个日期相差的整天数 */
    public static long daysBetween(Date start, Date end) {
        // Integer division truncates toward zero: 36 hours gives 1, 23 hours gives 0, and an end
        // before the start gives a negative count.
        return (end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000);
    }
}
