/*
 * Shows APK download progress as one notification with a fixed id, so each call replaces the
 * previous one. Once an APK path is given, it becomes a notification that starts the install when
 * tapped. A single shared instance is used.
 */
package notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.File;

import fileprovider.FileProviderUtil;

/**
 * 安装包下载进度通知；下载完成（有 apk 路径）后点击通知进入安装
 */
public class DownloadNotifier {

    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 1001;
    private static final DownloadNotifier INSTANCE = new DownloadNotifier();

    public static DownloadNotifier getInstance() {
        return INSTANCE;
    }

    public void showProgress(Activity activity, NotificationManager manager, int percent, String apkPath) {
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O. Creating a channel that already exists does nothing
        // new, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        // A non-empty path marks completion. For example, percent 42 with a null path shows
        // "正在下载新版本" and "42%".
        boolean done = !TextUtils.isEmpty(apkPath);
        // percent is drawn against a maximum of 100. setOnlyAlertOnce keeps repeated updates from
        // alerting again, and only the finished notification closes when tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(activity.getApplicationInfo().icon)
                .setContentTitle(done ? "下载完成，点击安装" : "正在下载新版本")
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOnlyAlertOnce(true)
                .setAutoCancel(done);
        if (done) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK is exposed through a FileProvider content URI, with read permission granted
            // to the app that opens it.
            intent.setDataAndType(FileProviderUtil.getUriForFile(activity, new File(apkPath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            builder.setContentIntent(PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
