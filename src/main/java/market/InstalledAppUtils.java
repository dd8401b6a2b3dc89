/*
 * Checks which of a list of app-store packages are installed, and opens an app's details page
 * through a market URI that can be pinned to one store.
 */
package market;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import utils.PackageUtils;

/**
 * 应用市场：筛出已安装的市场，并在指定市场打开应用详情页。
 */
public class InstalledAppUtils {

    /**
     * Keeps the input order and any duplicates. A null list gives an empty list, never null.
     */
    public static List<String> filterInstalled(Activity activity, List<String> packages) {
        List<String> installed = new ArrayList<>();
        if (packages != null) {
            for (String pkg : packages) {
                if (PackageUtils.isInstalled(activity, pkg)) {
                    installed.add(pkg);
                }
            }
        }
        return installed;
    }

    public static void openMarket(Activity activity, String appPackage, String marketPackage) {
        // With a null or empty marketPackage no package is set, so the system picks any handler of
        // the market URI. If nothing handles it, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        if (marketPackage != null && !marketPackage.isEmpty()) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
