/*
 * An incoming TRTC call starts by storing a CallController in the static
 * TRTCBaseActivity.controller and opening the calling screen. The call ends when the server
 * reports a hang-up or a timeout. The controller links the two sides: setCallback stores a
 * Runnable that end runs, and hangup sends call_end with call_number and room_id back over the
 * same websocket. Both ending paths clear the static field, so only one call is tracked at a time.
 */
package com.cydavio.wit.activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.trtclib.ui.audio.AudioCallingActivity;
import com.example.trtclib.ui.base.TRTCBaseActivity;
import com.example.trtclib.ui.base.TRTCCallController;

import log.Logger;
import okhttp3.WebSocket;

/**
 * 音视频通话层（腾讯 TRTC）：收到呼叫时打开通话界面，对方挂断或超时时结束通话
 * 呼叫内容 event_content：call_number、room_id（为空时用 call_number）、user_id、user_sig、sdk_app_id、sender_name
 */
public class BaseTencentWebviewActivity extends BaseFileWebViewActivity {

    public static final int CALL_VIDEO_TYPE = 1;
    public static final int CALL_AUDIO_TYPE = 2;

    /**
     * 接听来电：打开通话界面，挂断时通过 webSocket 通知服务端
     */
    protected void startVideoCall(WebSocket webSocket, String eventContent, int callType) {
        JSONObject content = JSON.parseObject(eventContent);
        String roomId = content.getString("room_id");
        // Falls back to call_number when room_id is missing or empty; for example, content with
        // only call_number 88 gives room 88.
        if (TextUtils.isEmpty(roomId)) {
            roomId = content.getString("call_number");
        }
        Logger.info("收到通话邀请，类型：" + callType + "，房间：" + roomId);
        // Replaces any controller left from an earlier call.
        TRTCBaseActivity.controller = new CallController(webSocket, content.getString("call_number"), roomId);
        // sdk_app_id is read with getIntValue, so a missing key gives 0.
        AudioCallingActivity.receivedInvitation(this, content.getString("user_id"), roomId,
                content.getIntValue("sdk_app_id"), content.getString("user_sig"), content.getString("sender_name"));
    }

    /**
     * 对方挂断（call_end）或呼叫超时（call_timeout）：结束通话界面
     */
    protected void trtcHangup(String eventContent, String eventType) {
        Logger.info("结束通话：" + eventType);
        TRTCCallController controller = TRTCBaseActivity.controller;
        // Only a controller created here is ended; null or any other controller type leaves
        // nothing to do.
        if (controller instanceof CallController) {
            ((CallController) controller).end();
        }
    }

    /**
     * 通话结果（如“未接”），子类记录到消息中
     */
    protected void handleCallResult(String result) {
        Logger.info("通话结果：" + result);
    }

    private static class CallController implements TRTCCallController {
        private final WebSocket webSocket;
        private final String callNumber;
        private final String roomId;
        /**
         * Set through setCallback; if it was never set, end only clears the static field.
         */
        private Runnable onCallEnd;

        CallController(WebSocket webSocket, String callNumber, String roomId) {
            this.webSocket = webSocket;
            this.callNumber = callNumber;
            this.roomId = roomId;
        }

        @Override
        public void hangup() {
            JSONObject content = new JSONObject();
            content.put("call_number", callNumber);
            content.put("room_id", roomId);
            JSONObject msg = new JSONObject();
            msg.put("event_type", "call_end");
            msg.put("event_content", content);
            // Without a socket the server is not told, but the controller is still cleared.
            if (webSocket != null) {
                webSocket.send(msg.toJSONString());
            }
            TRTCBaseActivity.controller = null;
        }

        @Override
        public void setCallback(Runnable onCallEnd) {
            this.onCallEnd = onCallEnd;
        }

        void end() {
            if (onCallEnd != null) {
                onCallEnd.run();
            }
            // Clearing the static field means a later trtcHangup finds nothing and cannot end the
            // call twice.
            TRTCBaseActivity.controller = null;
        }

        @Override
        public void onEnterRoom(long result) {
            Logger.info("进入通话房间：" + result);
        }

        @Override
        public void onRemoteUserJoin() {
            Logger.info("对方进入通话");
        }

        @Override
        public void onRemoteUserLeave() {
            Logger.info("对方离开通话");
            // The remote side leaving ends the call locally the same way a server hang-up does.
            end();
        }
    }
}
