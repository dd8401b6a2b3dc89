/*
 * Sets the app icon's badge count by broadcasting a badge intent that names the package and its
 * launcher activity.
 */
package helper;

import android.content.Context;
import android.content.Intent;

/**
 * 应用图标角标
 */
public class ActivityHelper {

    /**
     * 设置桌面图标角标数，0 为清除（通过启动器的角标广播）
     */
    public static void setCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, so -3 is sent as 0, the clearing value.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class name is added only when the package has a launch intent resolved to a
        // component.
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
