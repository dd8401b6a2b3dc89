// Stand-in for the Honor push SDK's HonorPushClient (not served). No Honor push service is present
// here, so init fetches no token (onNewToken is never called), as on a phone without that service.
package com.hihonor.push.sdk;

import android.content.Context;
import android.util.Log;

public class HonorPushClient {

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isAutoInit) {
        Log.i("HonorPushClient", "init autoInit=" + isAutoInit + ": no push service, no token");
    }
}
