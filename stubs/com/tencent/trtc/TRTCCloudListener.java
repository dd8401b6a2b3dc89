// Stand-in for Tencent TRTC (com.tencent.liteav:LiteAVSDK_TRTC): the listener the call screen sets.
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {

    /** result > 0: entered after result ms; result < 0: error code */
    public void onEnterRoom(long result) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    /**
     * The TRTCCloud here never calls this; no video flows.
     */
    public void onUserVideoAvailable(String userId, boolean available) {
    }
}
