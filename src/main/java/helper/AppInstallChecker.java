/*
 * Reports whether particular third-party apps are installed, each check passing fixed package
 * names to PackageUtils.isInstalled.
 */
package helper;

import android.content.Context;

import utils.PackageUtils;

/**
 * 第三方应用（支付宝、QQ、微信）是否已安装。
 */
public class AppInstallChecker {

    /** 支付宝 */
    public static boolean isInstalled(Context context) {
        return PackageUtils.isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isQQInstalled(Context context) {
        // Either of the two package names counts as installed.
        return PackageUtils.isInstalled(context, "com.tencent.mobileqq")
                || PackageUtils.isInstalled(context, "com.tencent.tim");
    }

    public static boolean isWechatInstalled(Context context) {
        return PackageUtils.isInstalled(context, "com.tencent.mm");
    }
}
