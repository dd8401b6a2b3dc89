/*
 * Plays voice chat messages through one MediaPlayer for clients bound in the same process.
 * playMessage picks an existing local file or the full remote URL and keys playback by message id.
 * startPlayback uses that key to start, pause or switch messages. prepareSource resets the player,
 * sets the source and prepares asynchronously, after which preparedListener starts playback and
 * marks the message read. The proximity listener, registered on each prepare, routes sound to
 * earpiece or speaker and is removed on pause, completion, release and destroy.
 */
package com.cydavio.wit.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;

import app.session.CookieHelper;

import player.PlaybackCallback;

import config.UrlConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import log.Logger;

public class PlayVoiceBinderService extends Service implements MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    /**
     * Set by playMessage just before startPlayback runs; passed to the read marker and to the
     * cancel and completion callbacks.
     */
    private YChatMsg currentMsg;
    /**
     * Message id as a string; startPlayback compares it with the new key to tell a repeat tap on
     * the same message from a different message.
     */
    private String currentKey;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    // 0 初始, 1 准备中, 2 播放中, 3 暂停, 4 播放完成
    private int state;

    private PlaybackCallback playbackListener;

    public PlayVoiceBinderService() {
        mediaPlayer = new MediaPlayer();
        state = 0;
    }


    /**
     * Runs when prepareAsync finishes: starts playback and moves state from 1 to 2; the read mark
     * and the prepared callback happen only when currentMsg is set.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
            state = 2;
            if (currentMsg != null) {
                YChatMsgUtils.markRead(currentMsg, "1");
                if (playbackListener != null)
                    playbackListener.onMediaPlayerPrepared(currentKey);
            }


        }
    };

    private void initAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
    }

    /**
     * 初始化传感器
     */
    private void initSensor() {
        // On devices without a proximity sensor, proximitySensor stays null and both registering
        // and unregistering the listener are skipped.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        if (proximitySensor == null) {
            Logger.debug("设备不支持距离传感器");
        }
    }


    private final SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading below the sensor's maximum range counts as near: with a maximum range of
            // 5, a reading of 0 selects the earpiece and a reading of 5 selects the speaker.
            if (event.values[0] < proximitySensor.getMaximumRange()) {
                switchToEarpiece();
            } else {
                switchToSpeaker();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * 注销距离传感器监听
     */
    private void unregisterSensor() {
        if (proximitySensor != null && sensorManager != null)
            sensorManager.unregisterListener(proximityListener);
    }

    /**
     * 切换到听筒
     */
    private void switchToEarpiece() {
        // audioManager is null after release() until startPlayback builds a new player, so
        // switching does nothing in between.
        if (audioManager == null) {
            return;
        }
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(false);
        Logger.debug("切换到听筒");
    }

    /**
     * 切换到扬声器
     */
    private void switchToSpeaker() {
        if (audioManager == null) {
            return;
        }

        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        Logger.debug("切换到扬声器");

    }

    private void startPlayback(String key, String path) {
        Logger.info("实际播放地址：" + path);
        if (mediaPlayer == null) {
            // release() dropped the old player: the new one gets the listeners and audio manager
            // that onCreate set up.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(preparedListener);
            initAudioManager();
            Logger.debug("mediaPlayer = null");
        }
        // With no key yet, the first message starts. The same key pauses if playing and otherwise
        // prepares again from the start. A new key first reports a cancel under the old key if it
        // is playing. Example: tap 7 plays, tap 7 pauses (state 3), tap 7 restarts from the
        // beginning, and tap 9 while 7 plays reports a cancel with key "7" and prepares 9.
        if (TextUtils.isEmpty(currentKey)) {
            currentKey = key;
            prepareSource(path);
        } else if (currentKey.equals(key)) {
            if (isPlaying()) {
                pause();
            } else {
                prepareSource(path);
            }
        } else {
            if (isPlaying() && playbackListener != null) {
                playbackListener.onMediaPlayerCancel(currentMsg, currentKey);
            }
            currentKey = key;
            prepareSource(path);
        }
    }

    /**
     * Only state 2 counts, so a repeat tap while still preparing (state 1) prepares the source
     * again rather than pausing.
     */
    public boolean isPlaying() {
        return state == 2;
    }


    /**
     * 准备播放源
     */
    @SuppressLint("WrongConstant")
    public void prepareSource(String path) {
        try {
            // reset() returns the player to the idle state, which setDataSource needs after any
            // earlier source or completed playback.
            mediaPlayer.reset();
            // Addresses containing the base URL are fetched with Referer and session Cookie
            // headers; local files and other hosts are set without headers.
            if (!path.contains(UrlConfig.getBaseUrl())) {
                // 设置音频文件的位置
                mediaPlayer.setDataSource(path);
            } else {
                // 带请求头设置网络音频
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", UrlConfig.getBaseUrl());
                headers.put("Cookie", CookieHelper.getSessionCookie());
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(path), headers);
            }
            if (proximitySensor != null && sensorManager != null) {
                sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            // prepareAsync returns at once and preparedListener finishes the start; state becomes
            // 1 only after the call succeeds, so on an exception state keeps its old value.
            mediaPlayer.prepareAsync();
            state = 1;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.debug("初始化播发器异常:" + e.getMessage());
            if (playbackListener != null) playbackListener.onMediaPlayerError(e);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug("初始化播发器异常:" + e.getMessage());
            if (playbackListener != null) playbackListener.onMediaPlayerError(e);
        }
    }


    /**
     * Sets state 3 and reports a cancel for the current key; the sensor listener is removed even
     * when no player exists.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            state = 3;
            if (playbackListener != null) playbackListener.onMediaPlayerCancel(currentMsg, currentKey);
        }
        unregisterSensor();

    }

    /**
     * Returns this service instance itself, which works only for clients in the same process.
     */
    public class PlayerBinder extends Binder {
        public PlayVoiceBinderService getService() {
            return PlayVoiceBinderService.this;
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("PlayVoiceBinderService: onBind");
        return new PlayerBinder();
    }

    public void playMessage(YChatMsg item) {
        if (item != null) {
            currentMsg = item;
            // The message content is JSON. Its local path is used when it is non-empty and the
            // file exists; otherwise the remote url is turned into a full URL. Message id 42
            // becomes key "42".
            ContentBean bean = JSON.parseObject(item.getContent(), ContentBean.class);
            // 播发
            Logger.info("播放id:" + item.getId());
            if (!TextUtils.isEmpty(bean.getLocalUrl()) && new File(bean.getLocalUrl()).exists()) {
                startPlayback("" + item.getId(), bean.getLocalUrl());
            } else {
                startPlayback("" + item.getId(), UrlConfig.getFullUrl(bean.getUrl()));
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("PlayVoiceBinderService: onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("PlayVoiceBinderService: onCreate");
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(preparedListener);
        }
        initAudioManager();
        initSensor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("PlayVoiceBinderService: onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSensor();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) mediaPlayer.reset();
        if (playbackListener != null) {
            state = 4;
            playbackListener.onMediaPlayerCompletion(currentMsg, currentKey);
        }
        unregisterSensor();
    }

    public void setPlaybackListener(PlaybackCallback playbackListener) {
        this.playbackListener = playbackListener;
    }


    /**
     * Abandons audio focus and frees the player, dropping both references so that startPlayback
     * recreates them on next use; the sensor listener is removed either way.
     */
    public void release() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // A released player cannot be reused; the next playback makes a new one. State goes
            // back to 0.
            mediaPlayer = null;
            state = 0;
        }
        unregisterSensor();
    }
}
