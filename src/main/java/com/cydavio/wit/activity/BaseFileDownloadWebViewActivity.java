/*
 * Adds file downloading to the web view. The web view's own download events and the downloadFile,
 * downloadMoreFile and exportJielongxls script calls lead to FileDownloadPresenter, the first
 * three after a confirm dialog. Files already present are opened instead, and media files first
 * need a finished transcode from FileCodePresenter. downloadUrls and downloadedUrls track a batch
 * so one toast reports it. shouldOpenFile, set on for single downloads and off for batches,
 * decides whether a finished file opens in an external app. Requests tagged "download" are
 * cancelled when a new page starts or the activity is destroyed.
 */
package com.cydavio.wit.activity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

import app.api2.ServiceRequest;
import app.api2.SignedServiceRequest;
import app.download.FileNames;
import app.download.LocalFileOpener;
import app.download.MimeTypes;
import app.download2.FileCodePresenter;
import app.download2.FileDownloadPresenter;

import callback.DialogCallback;

import config.UrlConfig;

import dialog.DialogUtils;

import log.Logger;

import permission.PermissionChecker;

import toast.ToastUtils2;

import listener.DownloadListener2;

import app.db.DbManager;

import app.file.FileChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseFileDownloadWebViewActivity extends BaseLocationWebViewActivity implements DownloadListener2 {
    private FileDownloadPresenter fileDownloadPresenter;
    private String downloadFileName;
    private FileCodePresenter fileConverter;
    /**
     * On for single downloads and off during a batch; checkFileExists turns it back on when it
     * finds a saved file.
     */
    private Boolean shouldOpenFile = Boolean.TRUE;
    /**
     * URLs handed to the downloader in the current batch, while downloadedUrls holds those that
     * finished. Equal sizes mark the batch complete, and then both lists are cleared.
     */
    private List<String> downloadUrls = new ArrayList<>();
    private List<String> downloadedUrls = new ArrayList<>();

    @Override
    protected void initViews() {
        super.initViews();
        fileConverter = new FileCodePresenter(this, new SignedServiceRequest());
        fileDownloadPresenter = new FileDownloadPresenter(this, this, new ServiceRequest());


        // Handles downloads started by the page itself. The name comes from the URL, and
        // downloadFileName is cleared so no renamed copy is made. An existing file is opened
        // without asking.
        webView.setDownloadListener(new DownloadListener() {


            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.info("下载：" + url);
                downloadFileName = null;
                shouldOpenFile = true; // a single download opens, also after a batch
                String fileName = FileNames.getFileName(url, ".jpeg");
                Logger.info("下载：" + fileName);
                Boolean fileExists = checkFileExists(url, fileName);
                if (!fileExists) {
                    DialogUtils.showConfirmDialog(BaseFileDownloadWebViewActivity.this, "是否下载文件？", new DialogCallback() {
                        @Override
                        public void onResult(boolean isSubmit) {
                            super.onResult(isSubmit);
                            if (isSubmit) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading.setLoadingTv("正在下载中...");
                                        loading.show();
                                    }
                                });

                                downloadWithConvert(url, fileName);
                            }

                        }
                    });
                } else {
                    shouldOpenFile = true;
                    openFile(url);
                }
            }
        });
    }

    /**
     * Script call for one named file; the name is kept so the finished file is copied under it in
     * the download folder. size is not used.
     */
    @JavascriptInterface
    public void downloadFile(String url, String name, int size) {
        downloadFileName = name;
        shouldOpenFile = true; // a single download opens, also after a batch
        Logger.info("下载文件url：" + url);
        Logger.info("下载文件name:" + name);
        Boolean fileExists = checkFileExists(url, name);
        if (!fileExists) {
            DialogUtils.showConfirmDialog(this, "是否下载文件？", new DialogCallback() {
                @Override
                public void onResult(boolean isSubmit) {
                    super.onResult(isSubmit);
                    if (isSubmit) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setLoadingTv("正在下载中...");
                                loading.show();
                            }
                        });
                        downloadWithConvert(url, name);
                    }

                }
            });
        } else {
            shouldOpenFile = true;
            openFile(url);
        }

    }

    /**
     * Script call with a comma-separated URL list; for example "a.jpg,,b.jpg" gives two items once
     * the empty one is skipped. Each missing file is downloaded, and each present one goes to
     * openFile.
     */
    @JavascriptInterface
    public void downloadMoreFile(String urls) {
        shouldOpenFile = false;
        downloadFileName = null;
        Logger.info("下载多张资源：" + urls);
        DialogUtils.showConfirmDialog(this, "是否下载文件？", new DialogCallback() {
            @Override
            public void onResult(boolean isSubmit) {
                super.onResult(isSubmit);
                if (isSubmit) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setLoadingTv("正在下载中...");
                            loading.show();
                        }
                    });
                    String[] split = urls.split(",");
                    for (String s : split) {
                        if (TextUtils.isEmpty(s)) {
                            continue;
                        }

                        String fileName = FileNames.getFileName(s, ".jpeg");
                        Boolean fileExists = checkFileExists(s, fileName);
                        if (!fileExists) {
                            downloadWithConvert(s, fileName);
                        } else {
                            openFile(s);
                        }
                    }
                }

            }
        });

    }

    /**
     * Parses the JSON argument and asks the presenter to export by jielongId and title; a null
     * parse result does nothing.
     */
    @JavascriptInterface
    public void exportJielongxls(String param) {
        JSONObject object = JSON.parseObject(param);

        if (object != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.setLoadingTv("正在导出中...");
                    loading.show();
                }
            });
            fileDownloadPresenter.exportJielongExcel(this, object.getString("jielongId"), object.getString("title"));
        }
    }


    @Override
    protected void onPermissionsDenied(String[] permissions, int requestCode) {
        super.onPermissionsDenied(permissions, requestCode);
        // Code 40 is the storage request from openFile; the settings dialog appears only when
        // those permissions are permanently denied.
        if (requestCode == 40
                && com.hjq.permissions.XXPermissions.isPermanentDenied(this, BasePermissionWebViewActivity.STORAGE_PERMISSIONS)) {
            PermissionChecker.showSettingsDialog(this, "读写权限被拒绝，请在权限管理中开启");
        }
    }

    @Override
    protected void onPermissionsGranted(String[] permissions, int requestCode) {
        super.onPermissionsGranted(permissions, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DbManager.getInstance().cancelRequests("download");
    }

    @Override
    public void onDownLoadProgress(ProgressInfo progressInfo) {
    }

    /**
     * Reports the batch and resets it. For example, 3 URLs queued and 2 finished gives success 2
     * and failure 1, and clearing the lists lets the next batch start at zero.
     */
    @Override
    public void onDownloadFileError(HttpThrowable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.hide();
            }
        });

        String message = "下载成功：" + downloadedUrls.size() + ";下载失败：" + (downloadUrls.size() - downloadedUrls.size());
        downloadUrls.clear();
        downloadedUrls.clear();
        ToastUtils2.showToast(message);
    }

    @Override
    public void onDownloadFileSucceed(String url, String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.hide();
            }
        });
        // An empty url skips batch counting and only reports the folder.
        if ("".equals(url)) {
            ToastUtils2.showToast("已保存至" + new File(filePath).getParent() + "文件夹下");
        } else {
            downloadedUrls.add(url);
            // The folder toast appears once per batch, when the last URL finishes; with 3 queued,
            // only the third success shows it.
            if (downloadUrls != null && downloadedUrls != null && downloadedUrls.size() == downloadUrls.size()) {
                ToastUtils2.showToast("已保存至" + new File(filePath).getParent() + "文件夹下");
                downloadUrls.clear();
                downloadedUrls.clear();
            }

            // With a requested name, its extension is aligned to the downloaded file's. The copy
            // is made only if the new path stays inside the download folder; otherwise the
            // original path is opened.
            if (!TextUtils.isEmpty(downloadFileName)) {
                downloadFileName = FileNames.matchExtension(filePath, downloadFileName);
                final String newPath = UrlConfig.downloadDir + downloadFileName;
                if (isInsideDownloadDir(newPath)) {
                    FileChecker.copyFile(filePath, newPath);
                    filePath = newPath;
                }
            }
        }
        openFile(filePath);

    }

    @Override
    public void onWebViewPageStarted(WebView webView, String url) {
        super.onWebViewPageStarted(webView, url);
        // Starting a new page abandons downloads begun for the old one.
        DbManager.getInstance().cancelRequests("download");
    }

    /**
     * Media files download only after the server reports the transcode ready, and other files
     * download at once. Each URL joins downloadUrls right before its download starts, so the batch
     * counts match.
     */
    private void downloadWithConvert(String url, String name) {
        if (isMediaMimeType(name)) {
            convertFile(url, new DialogCallback() {
                @Override
                public void onResult(boolean isSubmit) {
                    super.onResult(isSubmit);
                    if (isSubmit) {
                        downloadUrls.add(url);
                        fileDownloadPresenter.downloadFile(BaseFileDownloadWebViewActivity.this, url, inGroupChat, fileDownloader);
                    }
                }
            });
        } else {
            Logger.debug("不需要转码" + "   isChat = " + inGroupChat);
            Logger.debug("不需要转码" + "   downloadImageUtils = " + fileDownloader);
            Logger.debug("不需要转码" + "   url = " + url);
            downloadUrls.add(url);
            fileDownloadPresenter.downloadFile(BaseFileDownloadWebViewActivity.this, url, inGroupChat, fileDownloader);
        }
    }

    /**
     * A positive transcode result is passed on to callback. A negative one only shows a try-later
     * toast, and callback is not called.
     */
    private void convertFile(String url, DialogCallback callback) {
        fileConverter.checkTranscodeResult(url, new DialogCallback() {
            @Override
            public void onResult(boolean isSubmit) {
                super.onResult(isSubmit);
                if (isSubmit) {
                    callback.onResult(isSubmit);
                } else {
                    ToastUtils2.showToast("文件正在转换中...请稍候重试");
                }

            }
        });
    }

    /**
     * True if url is an existing local path (no "http" in it) or the name already exists inside
     * the download folder. The second case also opens that file at once with shouldOpenFile forced
     * on.
     */
    private Boolean checkFileExists(String url, String name) {
        Boolean exists = Boolean.FALSE;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            ToastUtils2.showToast("下载文件地址或者文件名称为空！");
        }
        if (!url.contains("http")) {
            File file = new File(url);
            if (file.exists()) {
                exists = Boolean.TRUE;
            }
        }

        if (!TextUtils.isEmpty(name)) {
            final String downloadPath = UrlConfig.downloadDir + name;
            File file = new File(downloadPath);
            if (isInsideDownloadDir(downloadPath) && file.exists()) {
                exists = Boolean.TRUE;
                shouldOpenFile = true;
                openFile(downloadPath);
            }
        }
        return exists;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The added separator keeps a
     * sibling such as /dl2/a from matching base /dl, and any IOException counts as outside.
     */
    private static boolean isInsideDownloadDir(String path) {
        try {
            String base = new File(UrlConfig.downloadDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only amr audio, m4a audio and mp4 video count as media; an unknown type gets a non-media
     * default and so gives false.
     */
    private boolean isMediaMimeType(String fileName) {
        Boolean isMedia = Boolean.FALSE;
        String mimeType = MimeTypes.getMimeType(fileName);
        if (mimeType == null || "".equals(mimeType)) {
            mimeType = "application/x-javascript";
        }


        if ("audio/amr".equals(mimeType) || "audio/x-m4a".equals(mimeType) || "video/mp4".equals(mimeType)) {
            isMedia = Boolean.TRUE;
        }

        return isMedia;
    }

    /**
     * Without storage permission this only requests it with code 40. With permission, the loading
     * view is hidden and the file opens only if it exists and shouldOpenFile is set.
     */
    private void openFile(String filePath) {
        final String[] readAndWritePermissions = BasePermissionWebViewActivity.STORAGE_PERMISSIONS;

        if (PermissionChecker.isPermissionsGranted(this, readAndWritePermissions)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading.hide();
                }
            });
            File file = new File(filePath);

            if (file.exists()) {
                if (shouldOpenFile) {
                    LocalFileOpener.openWithExternalApp(this, file.getPath(), file);

                }
            }
        } else {
            requestAppPermissions(readAndWritePermissions, 40);
        }
    }
}
