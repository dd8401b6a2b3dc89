/*
 * Base activity for call screens. On creation it hooks the shared static controller, so that a
 * call-end signal stops the ringtone and closes the screen on the UI thread. Subclasses ask for
 * the microphone permission through requestAudioPermissions and get the answer in
 * onPermissionResult. That answer only arrives when a system prompt was actually shown. The
 * controller must be set before the screen is created, or no end-of-call hook is installed.
 */
package com.example.trtclib.ui.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ringtone.RingtonePlayer;

/**
 * 通话界面基类：通话控制器、录音权限、铃声
 */
public class TRTCBaseActivity extends AppCompatActivity {

    /** 当前通话的控制器，由发起通话的界面在打开通话界面前设置 */
    public static TRTCCallController controller;

    /**
     * Request code of the pending microphone prompt. -1 means none is pending, so permission
     * results carrying other codes are passed over.
     */
    private int audioRequestCode = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (controller != null) {
            // 对方挂断时关闭通话界面
            controller.setCallback(() -> runOnUiThread(() -> {
                stopRingtone();
                finish();
            }));
        }
    }

    /**
     * 申请录音权限；需要申请时，结果回调 onPermissionResult
     */
    protected void requestAudioPermissions(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is already granted nothing is requested and onPermissionResult
            // is never called, so callers must check first or treat silence as granted.
            audioRequestCode = requestCode;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == audioRequestCode) {
            // Resetting to -1 makes the result of one prompt reach onPermissionResult only once.
            audioRequestCode = -1;
            // An empty grantResults array, as when the prompt is interrupted, counts as denied.
            onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /** 权限申请结果 */
    protected void onPermissionResult(boolean granted) {
    }

    /** 停止响铃 */
    protected void stopRingtone() {
        RingtonePlayer.stopRingtone();
    }
}
