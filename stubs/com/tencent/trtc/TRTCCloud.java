// Stand-in for Tencent TRTC (com.tencent.liteav:LiteAVSDK_TRTC), whose native libraries cannot load on the JVM.
// Rooms are a local record: entering adds the user to the room and reports the users already in it as remote
// users through the listener; leaving removes the user and tells the others' listeners. No audio or video flows.
// An empty room id fails with -3301, reported on the main thread after enterRoom returns, as the SDK's callbacks come.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {

    /** roomId -> users in the room, in order of entry */
    private static final Map<String, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud sharedInstance;

    private TRTCCloudListener listener;
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private String roomId;
    private String userId;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud();
        }
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sharedInstance != null) {
            sharedInstance.exitRoom();
            sharedInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    /**
     * These audio and view calls are empty, unlike the SDK: nothing is captured, muted or drawn,
     * and no volume callbacks come.
     */
    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void startLocalAudio(int quality) {
    }

    public void stopLocalAudio() {
    }

    public void stopLocalPreview() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params == null || params.strRoomId == null || params.strRoomId.isEmpty()) {
            // the failure reaches the listener later on the main thread, after enterRoom returns
            final TRTCCloudListener failed = listener;
            if (failed != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    failed.onEnterRoom(-3301);
                    failed.onError(-3301, "room id is empty", new Bundle());
                });
            }
            return;
        }
        exitRoom();
        long start = System.currentTimeMillis();
        roomId = params.strRoomId;
        userId = params.userId;
        List<TRTCCloud> members;
        synchronized (ROOMS) {
            members = ROOMS.get(roomId);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(roomId, members);
            }
            members = new ArrayList<>(members);
            ROOMS.get(roomId).add(this);
        }
        // Unlike the failure above and the SDK, success reaches every listener synchronously
        // inside enterRoom on the caller's thread, so a listener set after enterRoom misses it.
        if (listener != null) {
            listener.onEnterRoom(Math.max(1, System.currentTimeMillis() - start));
            for (TRTCCloud other : members) {
                listener.onRemoteUserEnterRoom(other.userId);
            }
        }
        for (TRTCCloud other : members) {
            if (other.listener != null) {
                other.listener.onRemoteUserEnterRoom(userId);
            }
        }
    }

    public void exitRoom() {
        if (roomId == null) {
            return;
        }
        List<TRTCCloud> others;
        synchronized (ROOMS) {
            List<TRTCCloud> members = ROOMS.get(roomId);
            members.remove(this);
            others = new ArrayList<>(members);
            if (members.isEmpty()) {
                ROOMS.remove(roomId);
            }
        }
        for (TRTCCloud other : others) {
            if (other.listener != null) {
                other.listener.onRemoteUserLeaveRoom(userId, 0);
            }
        }
        roomId = null;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }
}
