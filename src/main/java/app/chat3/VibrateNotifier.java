/*
 * Vibrates the device once, either for an event or for a batch of messages. A batch vibrates at
 * most once.
 */
package app.chat3;

import android.content.Context;
import android.os.Vibrator;

import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;

import java.util.List;
import java.util.Map;

import app.session.CookieHelper;

/**
 * 新消息和好友、转接等事件的震动提醒
 */
public class VibrateNotifier {
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_MS = 200;

    /**
     * 事件提醒：震动一次
     */
    public static void initNotifier(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator are skipped silently. Calling vibrate requires the VIBRATE
        // permission.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    /**
     * 本批消息中有别人发来、且会话未设置免打扰（msg_setting为1）的消息时震动一次
     */
    public static void notifyMessages(Context context, List<Map<YChatMsgSession, YChatMsg>> sessionList) {
        String myAccount = CookieHelper.getYuserAccount();
        for (Map<YChatMsgSession, YChatMsg> map : sessionList) {
            for (Map.Entry<YChatMsgSession, YChatMsg> entry : map.entrySet()) {
                // The first qualifying entry vibrates and returns, so ten qualifying messages in a
                // batch still give one vibration. Each map from dispatchMessage holds one session
                // and its message.
                if (entry.getKey().getMsg_setting() == 1 && !myAccount.equals(entry.getValue().getSender_id())) {
                    initNotifier(context);
                    return;
                }
            }
        }
    }
}
