/*
 * Reads this app's own package info to get its version code and name, tells whether the app's
 * process is in the foreground, hands a downloaded apk to the system installer, and reports a
 * patch attempt as an event. Both version lookups go through packageInfo, which turns a missing
 * package into null; the callers then fall back to 0 or an empty string. The patch path never
 * applies anything. It only builds the outcome as JSON and sends it through DbManager.
 */
package appinfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.entity.EventMsgEntity;

import java.io.File;
import java.util.List;

import app.db.DbManager;
import fileprovider.FileProviderUtil;

/**
 * 应用版本信息与前后台判断。
 */
public class AppForegroundChecker {

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // From Android P on, the long version code is read; older releases only have the int
        // versionCode field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 本应用进程不在前台即为后台 */
    public static Boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The service or its process list can be null, and either case skips the loop and falls
        // through to the default below.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matching needs the process name to equal the package name exactly, so a process
                // named with a suffix after the package name is not matched.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // No list or no matching process counts as background, so the answer is TRUE whenever the
        // state can't be read.
        return Boolean.TRUE;
    }

    /** 打开系统安装器安装下载好的 apk */
    public static void installApk(Activity activity, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The apk is passed as a URI from FileProviderUtil, and the package-archive MIME type
        // makes the system offer its installer.
        intent.setDataAndType(FileProviderUtil.getUriForFile(activity, new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK starts the installer in its own task, and the read grant lets it open the URI
        // it was given.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * 加载补丁：本应用不带运行时补丁引擎，补丁不能生效，
     * 以 "app_patch" 事件报告未成功的结果（rawPatchFilePath、isSuccess）。
     */
    public static void loadPatch(Activity activity, String path) {
        JSONObject result = new JSONObject();
        result.put("rawPatchFilePath", path);
        result.put("isSuccess", false);
        // patchResult tells the two failure cases apart by whether a file exists at path;
        // isSuccess is false in both.
        result.put("patchResult", new File(path).exists() ? "补丁引擎不可用" : "补丁文件不存在");
        EventMsgEntity event = new EventMsgEntity();
        event.setType("app_patch");
        event.setData(result);
        DbManager.getInstance().send(event);
    }

    /**
     * Returns null when the package manager can't find this app's own package, and both version
     * getters handle that null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
