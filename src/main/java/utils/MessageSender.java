/*
 * Sends a broadcast that setPackage limits to receivers in this app's own package.
 */
package utils;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播：只发给本应用的接收者
 */
public class MessageSender {

    public static void send(Context context, Intent message) {
        // Changes the caller's Intent in place before it is sent.
        message.setPackage(context.getPackageName());
        context.sendBroadcast(message);
    }
}
