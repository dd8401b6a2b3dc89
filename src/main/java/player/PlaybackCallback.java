/*
 * Reports voice-message playback events. Cancel and completion also carry the message, while
 * errors carry only the exception.
 */
package player;

import com.cydavio.wit.db.YChatMsg;

/**
 * 语音消息播放状态回调，key为消息id
 */
public interface PlaybackCallback {
    void onMediaPlayerPrepared(String key);

    void onMediaPlayerCancel(YChatMsg msg, String key);

    void onMediaPlayerError(Exception e);

    void onMediaPlayerCompletion(YChatMsg msg, String key);
}
