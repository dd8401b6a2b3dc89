/*
 * Records microphone audio to a new AMR file for up to one minute and reports through
 * AudioStateListener. startRecord starts the MediaRecorder, and a Handler loop then polls the
 * amplitude every updateInterval ms, reporting decibels and elapsed time. finishRecord chooses
 * between stopRecord, which reports the path and duration, and cancelRecord, which deletes the
 * file. Both null the recorder, which also ends the polling loop.
 */
package com.cydavio.wit.mvp.record;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import log.Logger;

import app.file.FileChecker;

import config.UrlConfig;

public class AudioRecoderUtils {
    //文件路径
    private String filePath;

    //文件目录
    private String recordDir = UrlConfig.recordPath;

    //录音类
    private MediaRecorder recorder;

    //音量测试
    //基数
    private int amplitudeRef = 1; // 振幅基准，默认设置为1
    //更新声音大小
    private int updateInterval = 100; // 更新数据的间隔时间，默认设置为100毫秒

    //状态监听
    private AudioStateListener listener;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so this object must be
     * built on a looper thread, and the polling runs there.
     */
    private final Handler handler = new Handler();

    //开始时间
    private long startTime;
    //停止时间
    private long stopTime;


    //录音时长
    private long duration;


    public interface AudioStateListener {
        /*录音中音量大小回调*/
        void onAudioUpdate(double db, long duration);

        /*录音取消*/
        void onAudioCancel();

        /*录音停止*/
        void onAudioStop(String path, long duration);
    }

    //设置路径
    public void setFilePath(String filePath) {
        // startRecord always replaces this with a freshly generated path, so a value set here is
        // overwritten on the next start.
        this.filePath = filePath;
    }

    //设置状态监听
    public void setListener(AudioStateListener listener) {
        this.listener = listener;
    }

    //准备
    public void startRecord() {
        if (recorder == null)
            recorder = new MediaRecorder();

        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The name embeds the current millisecond time, as recordDir + record_<millis>.amr, so
            // each start gets a distinct file.
            File file = FileChecker.getFile(recordDir + "record_" + System.currentTimeMillis() + ".amr");
            filePath = file.getPath();
            Logger.info("路径路径：" + filePath);

            recorder.setOutputFile(filePath);
            //1分钟录制时长
            recorder.setMaxDuration(60 * 1000);
            recorder.prepare();
            recorder.start();
            //开始录音
            startTime = System.currentTimeMillis();

            //开始测量音量振幅大小
            updateAmplitude();
            Logger.logWithTag("recorddev", "startTime" + startTime);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // 未开始录音：释放后 stopRecord 不再回调
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            recorder.release();
            recorder = null;
        }
    }


    //普通停止
    public long stopRecord() {
        // Without an active recorder, nothing is reported and 0 is returned.
        if (recorder == null)
            return 0;
        stopTime = System.currentTimeMillis();

        try {

            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                recorder.release();
            }
            recorder = null;
            // The duration given to the listener is wall-clock milliseconds between startRecord
            // and this call, not the recorder's own length.
            if (listener != null)
                listener.onAudioStop(filePath, stopTime - startTime);

            filePath = "";

        } catch (RuntimeException e) {
            // 停止失败时录音无效，按取消处理
            if (listener != null)
                listener.onAudioCancel();

            Logger.info("停止录音异常：" + e.getMessage());

            if (recorder != null) {
                recorder.reset();
                recorder.release();
            }
            recorder = null;

            //结束录音失败
            File file = new File(filePath);
            if (file.exists())
                file.delete();

            filePath = "";
        }
        // Returns the same elapsed milliseconds even when stopping failed and the listener
        // received onAudioCancel instead.
        return stopTime - startTime;
    }

    //手指上划取消取消
    public void cancelRecord() {
        // Without an active recorder, cancelling does nothing and deletes no file.
        if (recorder == null)
            return;

        try {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;

            if (listener != null)
                listener.onAudioCancel();
        } catch (RuntimeException e) {
            Logger.error("取消录音异常：" + e.getMessage());

            recorder.reset();
            recorder.release();
            recorder = null;

            if (listener != null)
                listener.onAudioCancel();
        }

        //删除文件
        File file = new File(filePath);
        // The partial recording is deleted whether stopping succeeded or threw.
        if (file.exists())
            file.delete();

        filePath = "";
    }

    /**
     * 定时获取音量振幅大小
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateAmplitude();
        }
    };
    /**
     * 更新声音大小和显示录音时长
     */
    private void updateAmplitude() {

        // The loop reschedules itself only while recorder is non-null, so nulling it in stop or
        // cancel ends polling at the next tick.
        if (recorder != null) {
            // getMaxAmplitude returns the peak since its previous call, so each poll measures only
            // the last interval.
            int maxAmplitude = recorder.getMaxAmplitude(); // 获取当前振幅的最大值快照
            double normalizedAmplitude = (double) maxAmplitude / amplitudeRef; // 将振幅值进行归一化处理

            // Peaks of 0 or 1 are skipped, since they would give negative infinity or 0 dB; for
            // example, a peak of 1000 with amplitudeRef 1 gives 20 × log10(1000) = 60 dB.
            if (normalizedAmplitude > 1) {
                // 根据归一化后的振幅值计算声音大小（单位：分贝）
                double db = 20 * Math.log10(normalizedAmplitude);

                // 将计算得到的声音大小传递给监听器
                if (listener != null) {
                    duration = System.currentTimeMillis() - startTime;
                    //录音中音量大小回调
                    listener.onAudioUpdate(db, duration);
                }
            }

            // 延迟一段时间后再次调用该方法，以实现持续更新声音大小
            handler.postDelayed(updateTask, updateInterval);
        }
    }

    //完成录制
    public void finishRecord() {
        stopTime = System.currentTimeMillis();
        Logger.info("录制时间：" + (stopTime - startTime) + "  mMediaRecorder：" + recorder);
        // Recordings shorter than one second are discarded: 800 ms goes to cancelRecord and
        // deletes the file, while 1500 ms goes to stopRecord and is reported.
        if (stopTime - startTime >= 1000) {
            stopRecord();
        } else {
            cancelRecord();
        }
    }
}
