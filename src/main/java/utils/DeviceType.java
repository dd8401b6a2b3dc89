/*
 * Answers device questions from the system configuration and from Build fields. A smallest screen
 * width of at least 600dp counts as a tablet, which isTargetDevice and isMatched both return. A
 * manufacturer match against a fixed list decides whether the system's permission request is used.
 */
package utils;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * 设备与系统（ROM）判断。
 */
public class DeviceType {

    /** 权限检查结果不可靠、需实测麦克风和摄像头的 ROM */
    private static final String[] SPECIAL_ROMS = {"vivo", "oppo", "meizu"};

    /** 最小宽度不小于 600dp 即平板 */
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** 目标设备：平板 */
    public static boolean isTargetDevice() {
        return isPad();
    }

    public static boolean isMatched() {
        return isPad();
    }

    public static String getRomInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DISPLAY;
    }

    public static boolean isSpecialRom() {
        // String.valueOf turns a null manufacturer into the text "null". Locale.ROOT avoids
        // locale-specific case rules. contains matches substrings, so any manufacturer name that
        // includes a listed word counts.
        String manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        for (String rom : SPECIAL_ROMS) {
            if (manufacturer.contains(rom)) {
                return true;
            }
        }
        return false;
    }

    /** 特殊 ROM 上直接用系统的权限申请 */
    public static boolean useSystemPermissionRequest() {
        return isSpecialRom();
    }
}
