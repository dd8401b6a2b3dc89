// Stand-in for the vivo push SDK's PushClient (not served). No vivo push service is present here,
// so turning push on fails (non-zero state) and no regId arrives, as on a phone without that service.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    /** 本机不支持 vivo 推送 */
    public static final int STATE_NOT_SUPPORTED = 101;
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }
}
