/*
 * Treats the device as rooted as soon as any path in a fixed list of su binaries or Superuser app
 * locations exists. The check looks only at file existence and stops at the first hit.
 */
package utils;

import java.io.File;

/**
 * 检测设备是否已 ROOT（常见位置存在 su 或 Superuser）。
 */
public class RootChecker {

    private static final String[] PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk"
    };

    public static boolean isRooted() {
        for (String path : PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
