/*
 * Checks whether the ABC mobile-banking app is installed, and launches it with the pay data and
 * the caller's callback details as intent extras.
 */
package bankpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import log.Logger;

/**
 * 农行掌银支付：把支付数据交给农行掌上银行，支付完成后掌银回到 callbackClassName 界面
 */
public class AbcBankPayHelper {

    /** 农行掌上银行包名 */
    private static final String ABC_PACKAGE = "com.android.bankabc";

    /**
     * Installed means the package manager has info for ABC_PACKAGE; NameNotFoundException means it
     * is absent.
     */
    public static boolean isAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ABC_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 拉起掌银：回调应用包名、回调界面、方法名与支付数据作为参数传入，支付完成后掌银以 from_bankabc_param 回到回调界面
     */
    public static void startPay(Activity activity, String appPackage, String callbackClassName, String method, String payData) {
        // getLaunchIntentForPackage returns null when the bank app is absent or has no launch
        // entry, and then the attempt is only logged and nothing is thrown.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(ABC_PACKAGE);
        if (intent == null) {
            Logger.error("未找到农行掌银");
            return;
        }
        intent.putExtra("appPackage", appPackage);
        intent.putExtra("callbackClassName", callbackClassName);
        intent.putExtra("method", method);
        // payData goes under the extra name tokenID, not under its own name.
        intent.putExtra("tokenID", payData);
        activity.startActivity(intent);
    }
}
