/*
 * Receives Xiaomi push callbacks. Command results and registration results save a successful
 * registration ID through TokenStore. Incoming notification and pass-through messages record their
 * content and target in instance fields. A tapped notification brings MainWebViewActivity to the
 * front. The other fields only hold the last values this receiver instance saw, and only the
 * registration ID is passed out of the object.
 */
package com.cydavio.wit.mvp.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydavio.wit.activity.MainWebViewActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import log.Logger;

import pushtoken.TokenStore;

public class MIMessageReceiver extends PushMessageReceiver {

    private String regId;
    private String topic;
    private String alias;
    private String userAccount;
    private long lastMessageTime = -1;
    private String acceptStartTime;
    private String acceptEndTime;
    private String content;



    @Override
    public void onCommandResult(Context context, final MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are read by position, and a missing or short list yields null instead of
        // throwing; for example, a one-element list gives cmdArg2 = null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch acts only when the result code is 0, which is treated here as success; only
        // register is persisted, and the other commands just update fields on this instance.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                TokenStore.saveMiRegId(regId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time is the only command here that uses two arguments, kept as the start
                // and end strings exactly as received.
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        content = message.getContent();
        // Only the first non-empty target is recorded, checked in the order topic, alias, user
        // account; a message with a topic leaves alias and userAccount unchanged.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    // 接收服务器发来的通知栏消息（用户点击通知栏触发）
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.debug("=====onNotificationMessageClicked====="+miPushMessage.toString());
        try {
            MiPushClient.clearNotification(context);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainWebViewActivity instead of stacking a
            // new one, and NEW_TASK is needed because the receiver's context is not an activity.
            Intent intent = new Intent(context, MainWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The miPush flag is the only data passed on; the message content itself is not
            // forwarded to the activity.
            intent.putExtra("miPush", true);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            Logger.debug("=====onNotificationMessageClicked had error=====");
        }
    }

    @Override
    // 接收服务器发来的透传消息（不做解析）
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Uses the same target precedence as onNotificationMessageArrived; the content is stored
        // without being parsed.
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Handles registration the same way as the register branch of onCommandResult, so the ID
        // is saved whichever callback delivers it.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                TokenStore.saveMiRegId(regId);
            }
        }
    }

}
