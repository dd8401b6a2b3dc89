/*
 * Handles vivo push callbacks. A tapped notification is only logged with its message ID and skip
 * content. A received registration ID is logged and then saved through TokenStore.
 */
package com.cydavio.wit.mvp.push;

import pushtoken.TokenStore;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import log.Logger;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    /**
     * 通知被点击时回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // No navigation happens on tap; the skip content is read only for the log line.
        String customContent = msg.getSkipContent();
        String notifyString = "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + customContent;
        Logger.info("vivo-通知被点击:"+notifyString);
    }

    /**
     * 用于获取regId
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        String responseString = "onReceiveRegId regId = " + regId;
        Logger.info("vivo-打开推送开关:"+responseString);
        TokenStore.saveVivoRegId(regId);
    }

}
