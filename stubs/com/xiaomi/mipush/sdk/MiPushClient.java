// Stand-in for the Xiaomi MiPush SDK's MiPushClient (not served). No Xiaomi push service is reachable
// here, so registration gets no answer (no regId), as on a phone without that service.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush appId=" + appId + ": no push service, no regId");
    }

    /** 清除本应用在通知栏的推送通知 */
    public static void clearNotification(Context context) {
        // Cancels every notification of the app, not only those push posted, as MiPush does.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
