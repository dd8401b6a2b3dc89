/*
 * Starts file downloads and spreadsheet exports and passes their progress, results and errors on
 * to one DownloadListener2. downloadFile either saves the URL itself through DbManager, after a
 * storage permission check and a choice between the media and download folders, or hands the URL
 * to a FileDownloader. exportJielongExcel sends jielongId with postRequest and saves the reply as
 * "<title>.xls". Both DbManager paths report a missing permission or an unsaved file as an
 * HttpThrowable with code 1000.
 */
package app.download2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import app.api2.ServiceRequest;
import app.download.FileDownloader;
import app.download.FileNames;


import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;

import config.UrlConfig;

import callback.DownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import log.Logger;

import permission.PermissionChecker;

import fileprovider.FileProviderUtil;

import listener.DownloadListener2;

import app.db.DbManager;

import app.file.FileChecks;

public class FileDownloadPresenter {

    /**
     * Set by the constructor and overwritten by every downloadFile call. exportJielongExcel takes
     * its permission check and settings dialog from this field, so an export uses the activity of
     * the latest download, if there was one.
     */
    private Activity activity;
    /**
     * Receives progress, success and error events from both the download path and the export path.
     */
    private DownloadListener2 callback;
    private ServiceRequest serviceRequest;

    public FileDownloadPresenter(Activity activity, DownloadListener2 callback, ServiceRequest serviceRequest) {

        this.activity = activity;
        this.callback = callback;
        this.serviceRequest = serviceRequest;
    }

    /**
     * 下载文件
     */
    public void downloadFile(Activity currentActivity, String fileURL,boolean isDownloadInApp, FileDownloader fileDownloader) {
        // In-app downloads need WRITE_EXTERNAL_STORAGE. Without it a settings dialog is shown and
        // error 1000 is reported. Otherwise fileDownloader handles the URL. Storing currentActivity here
        // makes onComplete open the file in the activity from the latest call.
        this.activity = currentActivity;
        if(isDownloadInApp) {
            // Only WRITE_EXTERNAL_STORAGE is checked. The file name is the current time in
            // milliseconds followed by the URL's extension, with ".jpg" passed as the fallback.
            if (PermissionChecker.isPermissionsGranted(currentActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                //生成创建路径
                File downLoadFile = FileProviderUtil.getFile(UrlConfig.DOWNLOAD_PATH,
                        System.currentTimeMillis() + FileNames.getExtension(fileURL,".jpg"));

                // 图片和视频使用另一个路径
                if (FileChecks.isImage(downLoadFile.getPath())
                        || FileChecks.isVideo(downLoadFile.getPath())) {
                    // Only the folder changes; the timestamped name is kept. So an image or video
                    // chosen by extension goes to MEDIA_PATH, and every other file stays in
                    // DOWNLOAD_PATH.
                    downLoadFile = FileProviderUtil.getFile(UrlConfig.MEDIA_PATH, downLoadFile.getName());
                }
                Logger.info("下载地址：" + fileURL);

                // Built with fileURL, unlike the export callback, whose constructor takes no
                // argument.
                DownloadCallback downloadCallback = new DownloadCallback(fileURL) {
                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                        Logger.info("下载：" + progressInfo.getPercent());
                        callback.onDownLoadProgress(progressInfo);
                    }

                    @Override
                    public void onProgressError(long downloadLength, Exception e) {
                        // The base handling runs first and the error is then only logged; the
                        // listener is not told about a progress error.
                        super.onProgressError(downloadLength, e);
                        Logger.info("下载进度异常：" + e.getMessage());
                    }

                    @Override
                    public void onError(long downloadLength, HttpThrowable throwable) {
                        Logger.info("下载请求失败:" + throwable.getMessage());
                        // The request error goes to the listener unchanged, with its own code, not
                        // the 1000 used for local failures.
                        callback.onDownloadFileError(throwable);
                    }

                    @Override
                    public void onComplete(boolean isSuccess, String filePath) {
                        Logger.info("下载完成：" + filePath);
                        // 由 callback 打开文件；保存失败按下载失败告知
                        if (isSuccess) {
                            callback.onDownloadFileSucceed(fileURL, filePath);
                        } else {
                            callback.onDownloadFileError(new HttpThrowable(1000, "下载失败", null));
                        }
                    }
                };
                //真正开启下载责任链
                DbManager.getInstance().download(downLoadFile, serviceRequest.getRequest(fileURL),
                        downloadCallback, "download");

            } else {
                PermissionChecker.showGoToSettingsDialog(currentActivity, "存储权限未开启，请在权限管理中开启", false);
                callback.onDownloadFileError(new HttpThrowable(1000, "无权限",null));
            }
        }else {
            Logger.info("使用下载文件：");
            // This path skips the permission check and folder choice. The same listener is passed
            // along, so its events come from fileDownloader instead.
            fileDownloader.start(currentActivity,fileURL,isDownloadInApp,callback);
        }
    }


    /**
     * 导出
     */
    public void exportJielongExcel(Context context, String jielongId, String title) {
        // Checks the activity field, not the context argument.
        if (PermissionChecker.isPermissionsGranted(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            Map<String, String> reqBodyMap = new HashMap<>();
            reqBodyMap.put("jielongId", jielongId);
            // The file name comes straight from title, so two exports with the same title target
            // the same path.
            File dir = FileProviderUtil.getFile(UrlConfig.DOWNLOAD_PATH, title + ".xls");
            // Unlike the download callback, this one does not override onProgressError, so the
            // base behaviour applies.
            DownloadCallback downloadCallback = new DownloadCallback() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    Logger.info("导出进度:" + progressInfo.getPercent());
                    callback.onDownLoadProgress(progressInfo);
                }

                @Override
                public void onError(long downloadLength, HttpThrowable throwable) {
                    Logger.debug("导出请求失败:" + throwable.toString());
                    // As with downloads, the request error is passed on unchanged.
                    callback.onDownloadFileError(throwable);
                }

                @Override
                public void onComplete(boolean isSuccess, String filePath) {
                    Logger.info("导出完成:" + isSuccess);
                    // Exports report an empty URL because the request is a POST built from
                    // reqBodyMap. A file that could not be saved is reported as a failure.
                    if (isSuccess) {
                        callback.onDownloadFileSucceed("", filePath);
                    } else {
                        callback.onDownloadFileError(new HttpThrowable(1000, "导出失败", null));
                    }
                }
            };
            // cancel is called with the same tag that the download below uses, so a repeated
            // export first clears whatever request was earlier registered under
            // "exportJielongxls".
            DbManager.getInstance().cancel("exportJielongxls");
            DbManager.getInstance().download(dir, serviceRequest.postRequest(reqBodyMap),
                    downloadCallback, "exportJielongxls");
        } else {
            // The dialog is shown on the activity field, and the listener still gets a code 1000
            // error, so a caller waiting on it is not left hanging.
            PermissionChecker.showGoToSettingsDialog(activity, "存储权限未开启，请在权限管理中开启", false);
            callback.onDownloadFileError(new HttpThrowable(1000, "无权限", null));
        }
    }
}
