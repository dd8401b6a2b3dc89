/*
 * Reports whether a package is installed by asking PackageManager for its info. A
 * NameNotFoundException means the lookup failed, and false is returned.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用安装查询。
 */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
