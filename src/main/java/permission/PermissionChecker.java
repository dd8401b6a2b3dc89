/*
 * Answers whether runtime permissions are granted and reports them, mostly through
 * ContextCompat.checkSelfPermission. Where DeviceType.isSpecialRom() is true, it instead probes by
 * actually opening the camera or microphone. getPermissionReport and getDeniedPermissions run the
 * same eight checks: the first serializes them with a system line to JSON, and the second returns
 * the labels of the failed ones. checkPermissions folds several checks into one answer. The
 * remaining methods open the overlay settings screen, show a confirm dialog leading to the app's
 * permission settings, or start a request through PermissionRequest.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import callback.DialogCallback;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.entity.DetailEntity;

import utils.DeviceType;

import dialog.DialogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import log.Logger;

import notification.NotificationUtils;

/**
 * 权限检查工具类
 */
public class PermissionChecker {

    /**
     * Opens the camera and reads its private mHasPermission field by reflection. Any exception,
     * including a null result from Camera.open() or a failed field lookup, is logged and yields
     * false. The camera is released on both paths.
     */
    public static boolean isCameraPermissionOpenable() {
        Camera camera = null;
        boolean hasPermission = true;
        try {
            camera = Camera.open();

            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
            //通过反射读取 Camera 的 mHasPermission 字段
            Field field = camera.getClass().getDeclaredField("mHasPermission");
            field.setAccessible(true);
            hasPermission = (boolean) field.get(camera);
            camera.release();
            return hasPermission;
        } catch (final Exception e) {
            Logger.d("检测相机权限异常：" + e.getMessage());
            if (camera != null) camera.release();
            return false;
        }
    }

    /**
     * Each check runs twice, once into the local map and once into the AuthDTO, where true becomes
     * 已授权 and false 授权失败. Only the DTO and the system line go into the JSON, which is logged
     * before being returned.
     */
    public static String getPermissionReport(Context context) {
        Map<String, Boolean> permission_all = new HashMap<>();
        DetailEntity.AuthDTO dto=new DetailEntity.AuthDTO();
        //存储
        permission_all.put("READ_EXTERNAL_STORAGE—读取外部存储", hasReadStoragePermission(context));
        dto.set读取外部存储(hasReadStoragePermission(context)?"已授权":"授权失败");
        permission_all.put("WRITE_EXTERNAL_STORAGE—写入外部存储", hasWriteStoragePermission(context));
        dto.set写入外部存储(hasWriteStoragePermission(context)?"已授权":"授权失败");

        //电话
        permission_all.put("READ_PHONE_STATE—读取电话状态和身份信息", hasPhoneStatePermission(context));
        dto.set电话(hasPhoneStatePermission(context)?"已授权":"授权失败");
        //通讯录
        permission_all.put("READ_PHONE_STATE—读取通讯录", hasContactsPermission(context));
        dto.set通讯录(hasContactsPermission(context)?"已授权":"授权失败");
        //悬浮权限
        permission_all.put("SYSTEM_ALERT_WINDOW—悬浮窗", canDrawOverlays(context));
        dto.set悬浮窗(canDrawOverlays(context)?"已授权":"授权失败");
        //相机权限
        permission_all.put("CAMERA—访问相机", checkCameraPermission(context));
        dto.set摄像头(checkCameraPermission(context)?"已授权":"授权失败");
        //录音权限
        permission_all.put("RECORD_AUDIO—录音", hasRecordAudioPermission(context));
        dto.set麦克风(hasRecordAudioPermission(context)?"已授权":"授权失败");
        //通知权限
        permission_all.put("NOTIFICATION_SERVICE—通知", NotificationUtils.isEnabled(context));
        dto.set通知(NotificationUtils.isEnabled(context)?"已授权":"授权失败");
        DetailEntity detailEntity = new DetailEntity();
        String model = Build.MODEL;
        // The system line reads like "android 13  <rom info>  <model>". When Build.MODEL is empty,
        // the trailing separator and model are dropped.
        String build = "android " + Build.VERSION.RELEASE +"  " + DeviceType.getRomInfo();
        detailEntity.setSystem(!TextUtils.isEmpty(model)? build+"  "+model:build);
        detailEntity.setAuth(dto);
        String s = JSON.toJSONString(detailEntity);
        Logger.d("授权情况:"+s);
        return s;
    }
    /**
     * Repeats the checks and JSON logging of getPermissionReport, then returns the label of every
     * check that came back false. The list order follows HashMap iteration, not the order in which
     * the checks were put.
     */
    public static List<String> getDeniedPermissions(Context context) {
        Map<String, Boolean> permission_all = new HashMap<>();
        DetailEntity.AuthDTO dto=new DetailEntity.AuthDTO();
        //存储
        permission_all.put("READ_EXTERNAL_STORAGE—读取外部存储", hasReadStoragePermission(context));
        dto.set读取外部存储(hasReadStoragePermission(context)?"已授权":"授权失败");
        permission_all.put("WRITE_EXTERNAL_STORAGE—写入外部存储", hasWriteStoragePermission(context));
        dto.set写入外部存储(hasWriteStoragePermission(context)?"已授权":"授权失败");

        //电话
        permission_all.put("READ_PHONE_STATE—读取电话状态和身份信息", hasPhoneStatePermission(context));
        dto.set电话(hasPhoneStatePermission(context)?"已授权":"授权失败");
        //通讯录
        permission_all.put("READ_PHONE_STATE—读取通讯录", hasContactsPermission(context));
        dto.set通讯录(hasContactsPermission(context)?"已授权":"授权失败");
        //悬浮权限
        permission_all.put("SYSTEM_ALERT_WINDOW—悬浮窗", canDrawOverlays(context));
        dto.set悬浮窗(canDrawOverlays(context)?"已授权":"授权失败");
        //相机权限
        permission_all.put("CAMERA—访问相机", checkCameraPermission(context));
        dto.set摄像头(checkCameraPermission(context)?"已授权":"授权失败");
        //录音权限
        permission_all.put("RECORD_AUDIO—录音", hasRecordAudioPermission(context));
        dto.set麦克风(hasRecordAudioPermission(context)?"已授权":"授权失败");
        //通知权限
        permission_all.put("NOTIFICATION_SERVICE—通知", NotificationUtils.isEnabled(context));
        dto.set通知(NotificationUtils.isEnabled(context)?"已授权":"授权失败");
        DetailEntity detailEntity = new DetailEntity();
        String model = Build.MODEL;
        String build = "android " + Build.VERSION.RELEASE +"  " + DeviceType.getRomInfo();
        detailEntity.setSystem(!TextUtils.isEmpty(model)? build+"  "+model:build);
        detailEntity.setAuth(dto);
        String s = JSON.toJSONString(detailEntity);
        Logger.d("授权情况:"+s);
        List<String> denyList=new ArrayList();
        Iterator<Map.Entry<String, Boolean>> iterator = permission_all.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Boolean> next = iterator.next();
            if(!next.getValue()){
                // Keys have the form NAME—label, so splitting on the em dash and taking index 1
                // keeps only the label. For example, "CAMERA—访问相机" yields "访问相机". Every key here
                // holds exactly one em dash, so index 1 exists.
                denyList.add(next.getKey().split("—")[1]);
            }
        }
        return denyList;
    }
    /**
     * Plain manifest check for CAMERA; checkPermissions falls back to it when the camera probe
     * fails.
     */
    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts a real 44.1 kHz stereo 16-bit microphone recording and judges access by whether the
     * recorder reached the recording state. A start failure is only logged, so the state check
     * decides the result. The recorder is released on both paths, and stopped first when it did
     * start.
     */
    public static boolean canRecordAudio() {
        int SAMPLE_RATE_IN_HZ = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            mAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            Logger.d("判断5.0录音权限异常");
            e.printStackTrace();
        }
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            Logger.w("未允许权限");
            mAudioRecord.release();
            return false;
        } else {
            mAudioRecord.stop();
            mAudioRecord.release();
            return true;
        }
    }

    /**
     * From API 23 this asks Settings.canDrawOverlays directly. Below that, it looks the same
     * method up by reflection, and any failure there falls through to false.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            try {
                Class<?> clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                return (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 联系人权限
     */
    public static boolean hasContactsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED;
    }


    public static boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 电话权限
     */
    public static boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有指定权限
     */
    public static Boolean isPermissionsGranted(Context context, String[] permission) {
        // Same as checkPermissions without the microphone probe, so below API 23 this always
        // returns true.
        return checkPermissions(context, permission, false);
    }

    /**
     * 是否有指定权限
     */
    public static Boolean checkPermissions(Context context, String[] permission, boolean checkAgain) {
        // From API 23, granted ends true only if every entry passes, because the loop stops at the
        // first failure. An empty array leaves it at its initial false. Below API 23 the result is
        // true unless checkAgain is set, in which case it is the microphone probe's result,
        // whatever permissions were passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean granted = false;
            for (String value : permission) {
                // On these ROMs, microphone and camera are judged by opening the hardware rather
                // than by the manifest check.
                if (DeviceType.isSpecialRom()) {
                    if (Manifest.permission.RECORD_AUDIO.equals(value)) {
                        granted = PermissionChecker.canRecordAudio();
                    } else if (Manifest.permission.CAMERA.equals(value)) {
                        granted = PermissionChecker.isCameraPermissionOpenable();
                        if (!granted) {
                            // A failed camera probe still counts as granted if the manifest check
                            // for CAMERA passes.
                            granted = PermissionChecker.hasCameraPermission(context);
                            Logger.i("摄像头权限进一步判断 = " + granted);
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(context, value) == PackageManager.PERMISSION_GRANTED) {
                            granted = true;
                        } else {
                            granted = false;
                        }
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(context, value) == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    } else {
                        granted = false;
                    }
                }
                if (!granted) break;
            }

            return granted;
        } else {
            //6.0一下处理区分
            if (checkAgain) {
                return PermissionChecker.canRecordAudio();
            }
        }
        return true;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 跳转到悬浮窗管理界面
     */
    public static void openOverlaySettings(Context context) {
        Intent mIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK lets this start succeed from a non-Activity context such as the
        // application context.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    /**
     * 显示提示框，去设置哪些权限没有打开
     */
    public static void showSettingsDialog(Context context, String message) {
        showGoToSettingsDialog(context, message, false);
    }


    /**
     * 提示用户去应用设置界面手动开启权限
     */
    public static void showGoToSettingsDialog(Context context, String message, boolean isFinish) {
        // Confirm opens the app's permission settings through XXPermissions, logging any failure.
        // Cancel finishes the screen only when isFinish is true.
        DialogUtils.showConfirmDialog(context, "", message, "去设置", "取消", new DialogCallback() {
            @Override
            public void onResult(boolean isConfirm) {
                super.onResult(isConfirm);
                if (isConfirm) {
                    try {
                        com.hjq.permissions.XXPermissions.startPermissionActivity(context);
                    } catch (Exception e) {
                        Logger.d("跳转应用权限管理异常:" + e.getMessage());
                    }
                } else {
                    // With isFinish true, the context must be an Activity because it is cast to
                    // one; any other context throws ClassCastException.
                    if (isFinish) {
                        ((Activity) context).finish();
                    }
                }
            }

        });
    }

    /**
     * Results arrive in act.onRequestPermissionsResult under requestCode, or through the
     * PermissionDenied-tagged method when nothing needs asking.
     */
    public static void requestPermissions(Activity act, String[] permissions, int requestCode) {
        // When every permission is already granted, or the device is below API 23, this goes
        // straight to act's method tagged PermissionGranted with this requestCode. Otherwise only
        // the denied permissions are requested from the system.
        PermissionRequest.from(act).setRequestCode(requestCode)
                .setPermissions(permissions).execute();
    }
}
