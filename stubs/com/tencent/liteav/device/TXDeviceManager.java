// Stand-in for Tencent TRTC's device manager (com.tencent.liteav:LiteAVSDK_TRTC): keeps the chosen audio route.
package com.tencent.liteav.device;

public class TXDeviceManager {

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    private TXAudioRoute audioRoute = TXAudioRoute.TXAudioRouteEarpiece;

    /**
     * Only records the route, always returning 0.
     */
    public int setAudioRoute(TXAudioRoute route) {
        audioRoute = route;
        return 0;
    }
}
