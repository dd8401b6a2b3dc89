/*
 * Downloads an update APK while driving a non-cancellable progress dialog and a progress
 * notification. startUpdate must come first, because it stores the fallback URL, builds the dialog
 * whose views the download callback writes to, and creates the target file before calling
 * download. On success, the saved path is kept and installation starts automatically; the dialog's
 * confirm button can also start it. The dialog also offers an installed app market or the raw URL
 * in a browser.
 */
package com.cydavio.wit.mvp.update.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;

import appinfo.AppForegroundChecker;

import dialog.DialogHelper;

import io.reactivex.Observable;

import callback.DownloadCallback;

import api.MessageApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import log.Logger;

import toast.ToastUtils2;

import fileprovider.FileProviderUtil;

import app.db.DbManager;

import notification.DownloadNotifier;

import market.InstalledAppUtils;

public class DownloadAppPresenterCompl {
    private TextView sureBtn;
    private TextView processTv;
    private ProgressBar progressBar;
    private TextView sizeTv;
    private NotificationManager notificationManager;
    private String downloadUrl;

    /**
     * Created on the first download call and reused afterwards, so the URL it captures is the one
     * from that first call.
     */
    DownloadCallback downloader;

    File apkFile;
    private String apkPath;
    private Activity activity;

    public DownloadAppPresenterCompl(Activity activity) {
        this.activity = activity;
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    private static void openAppMarket(Activity activity, View v) {
        Logger.info("应用市场");
        // Candidate market package names come from the market_packageName resource array; the
        // first one installed on the device is opened with this app's package name.
        List<String> installedApp = InstalledAppUtils.filterInstalled(activity, new ArrayList<String>(Arrays.asList(activity.getResources().getStringArray(R.array.market_packageName))));
        if (installedApp.size() != 0) {
            InstalledAppUtils.openMarket(activity, activity.getPackageName(), installedApp.get(0));
        } else {
            ToastUtils2.show("您暂未安装应用市场");
        }
    }

    private void openDownloadUrl(Activity activity, View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uses the URL stored by startUpdate, so the browser fallback opens the same file the
        // download fetches.
        Uri uri = Uri.parse(downloadUrl);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    private void showUpdateDialog(Activity activity) {
        DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        dialogBuilder.setView(view);
        Dialog dialog = dialogBuilder.create();
        progressBar = view.findViewById(R.id.progressBar);
        processTv = view.findViewById(R.id.processTv);
        sizeTv = view.findViewById(R.id.sizeTv);
        sureBtn = view.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apkPath is set only by a successful download, so an empty path means the
                // download has not finished or has failed.
                if (!TextUtils.isEmpty(apkPath)) {
                    //进入安装模式
                    AppForegroundChecker.installApk(activity, apkPath);
                } else {
                    //下载没有完成
                    ToastUtils2.show("文件不存在,请退出APP重新打开下载");
                }

            }
        });
        view.findViewById(R.id.goBtn).setOnClickListener((v)->openAppMarket(activity,v));
        view.findViewById(R.id.goBorw).setOnClickListener((v)->openDownloadUrl(activity,v));
        // The dialog cannot be dismissed by back or by a tap outside it, which keeps the user on
        // the update choices.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void download(final String url) {
        Observable<ResponseBody> observable = DbManager.getInstance()
                .getService(MessageApi.class)
                .download(url, TheApp.UserAgent);
        if (downloader == null) {
            downloader = new DownloadCallback(url) {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    // The same percentage drives the bar, the label, the n/100 text and the
                    // notification; for example, 42 shows 42% and 42/100.
                    progressBar.setProgress(progressInfo.getPercent());
                    processTv.setText(progressInfo.getPercent() + "%");
                    sizeTv.setText(progressInfo.getPercent() + "/100");
                    Logger.info("onProgress:" + progressInfo.getPercent());
                    DownloadNotifier.getInstance().showProgress(activity, notificationManager, progressInfo.getPercent(), "");
                }

                @Override
                public void onError(long id, HttpThrowable throwable) {
                    Logger.error("onError:" + throwable.toString());
                    // UI resets are posted to the UI thread, and the bar and labels return to zero
                    // so a retry starts from a clean display.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils2.show("下载请求失败:" + throwable.getCause());
                            progressBar.setProgress(0);
                            processTv.setText(0 + "%");
                            sizeTv.setText(0 + "/100");
                        }
                    });
                }

                @Override
                public void onResult(boolean isSuccess, String path) {
                    Logger.info("onResult:" + isSuccess);
                    if (isSuccess) {
                        // Storing the path lets the confirm button install the file, in addition
                        // to the automatic install started below.
                        apkPath = path;
                        sureBtn.setVisibility(View.VISIBLE);
                        Logger.info("下载成功，已保存至： " + apkPath);
                        // A final progress update of 100 carries the saved path to the notifier.
                        DownloadNotifier.getInstance().showProgress(activity, notificationManager, 100, apkPath);
                        if (activity != null && apkPath != null) {
                            AppForegroundChecker.installApk(activity, apkPath);
                        }
                    } else {
                        ToastUtils2.show("下载成功，保存失败");
                    }
                }
            };
        }
        // The earlier request with the same downloadAPP tag is cancelled before starting, so only
        // one APK download is in flight at a time.
        DbManager.getInstance().cancelRequest("downloadAPP");
        DbManager.getInstance().downloadFile(apkFile, observable, downloader, "downloadAPP");
    }


    public void startUpdate(String versionCode, String fileUrl) {
        this.downloadUrl = fileUrl;
        showUpdateDialog(activity);
        // For example, versionCode 12 gives 51school_app_12.apk in the provider's download
        // directory.
        String apkName = "51school_app_" + versionCode + ".apk";
        apkFile = new File(FileProviderUtil.getDownloadDir(activity), apkName);
        // The file returned by createFile is the one the download writes into.
        apkFile = FileProviderUtil.createFile(FileProviderUtil.getDownloadDir(activity), apkName);
        Logger.info("APK文件未下载");
        download(downloadUrl);
    }
}
