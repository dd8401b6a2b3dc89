/*
 * Plays the device's default ringtone through one shared Ringtone, with both methods guarded by
 * the class lock.
 */
package ringtone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 来电铃声：播放系统默认铃声，未在播放时才重新播放
 */
public class RingtonePlayer {

    private static Ringtone ringtone;

    public static synchronized void playRingtone(Context context) {
        if (ringtone == null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            // The application context keeps the Ringtone from holding an Activity. getRingtone may
            // return null, and then nothing plays.
            ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        }
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }

    public static synchronized void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
            // Clearing the reference makes the next play look up the default ringtone again.
            ringtone = null;
        }
    }
}
