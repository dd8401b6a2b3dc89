/*
 * Plays a network video and offers to download it. initData checks the URL passed as "url" and
 * plays it with its query string removed, sending a Referer header. The controller's "download"
 * and "close" actions lead to a confirm dialog or to finishing the activity. A confirmed download
 * uses the full original URL through fileDownloadPresenter, created in reloadData, and this
 * activity receives the progress, error and success callbacks, which drive the loading dialog.
 * onStop suspends the shared player, and onDestroy releases it and cancels the request tagged
 * "download".
 */
package com.cydavio.wit.activity;

import android.app.Activity;
import android.text.TextUtils;

import callback.DialogCallback;

import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.cydavio.wit.R;
import com.cydavio.wit.libs.nicevideoplayer.ChatVideoPlayerController;
import com.cydavio.wit.libs.nicevideoplayer.NiceVideoPlayer;
import com.cydavio.wit.libs.nicevideoplayer.NiceVideoPlayerManager;
import com.cydavio.wit.view.dialog.ActivityLoading;

import config.UrlConfig;

import app.db.DbManager;

import dialog.DialogUtils;

import app.download.FileDownloader;

import java.util.HashMap;
import java.util.Map;

import listener.DownloadListener2;

import log.Logger;

import app.api2.ServiceRequest;

import app.download2.FileDownloadPresenter;

import toast.ToastUtils2;

/**
 * 播放和下载网络视频
 */
public class NoicVideoPlayActivity extends RootActivity implements DownloadListener2 {
    /**
     * The full URL, query string included; playback uses a stripped copy, while downloads use this
     * value.
     */
    private String videoUrl;
    private NiceVideoPlayer videoPlayer;
    private FileDownloadPresenter fileDownloadPresenter;
    FileDownloader fileDownloader;
    private ActivityLoading loadingDialog;

    @Override
    protected void initViews() {
        super.initViews();
        loadingDialog = findViewById(R.id.dialog_activity);

    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_noic_video_play);
        systemBarHelper.applyStatusBar();
        videoUrl = getIntent().getStringExtra("url");
        // The URL must be non-empty and contain "http" somewhere; otherwise the activity ends with
        // a toast.
        if (TextUtils.isEmpty(videoUrl) || !videoUrl.contains("http")) {
            finish();
            ToastUtils2.show("播放视频路径异常！");
            return;
        }
        String playUrl = videoUrl;
        if (playUrl.contains("?")) {
            playUrl = videoUrl.substring(0, videoUrl.indexOf("?"));
        }
        //开始播放
        playVideo(playUrl);
    }

    @Override
    protected void reloadData() {
        // confirmDownload calls fileDownloadPresenter, so this must have run before a download is confirmed.
        super.reloadData();
        // 创建下载器实例
        fileDownloadPresenter = new FileDownloadPresenter(this, this, new ServiceRequest());
    }

    private void playVideo(String videoUrl) {
        videoPlayer = findViewById(R.id.nice_video_player);
        //设置视频播放--缓冲
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        videoPlayer.continueFromLastPosition(false);
        Map<String, String> headers = new HashMap<>();
        // The player request carries the app's base URL as the Referer header.
        headers.put("Referer", UrlConfig.getBaseUrl());
        videoPlayer.setUp(true, videoUrl, headers);
        ChatVideoPlayerController controller = new ChatVideoPlayerController(this);
        videoPlayer.setController(controller);
        //开始播放
        controller.startVideo();
        //点击关闭和下载按钮
        controller.setCallBack(new DialogCallback() {
            @Override
            public void onAction(String type) {
                super.onAction(type);
                if ("download".equals(type)) {
                    // Downloads use the field holding the full URL, not the stripped playUrl
                    // parameter.
                    confirmDownload(NoicVideoPlayActivity.this, NoicVideoPlayActivity.this.videoUrl);
                } else if ("close".equals(type)) {
                    finish();
                }
            }
        });
    }

    /**
     * Creates the FileDownloader once and reuses it for later downloads. Nothing starts until the
     * user confirms; then the loading dialog appears and the presenter reports back through this
     * activity's callbacks.
     */
    private void confirmDownload(Activity activity, String downloadUrl) {
        Logger.info("将要下载视频地址：" + downloadUrl);
        if (null == fileDownloader) {
            fileDownloader = new FileDownloader(activity);
        }
        DialogUtils.showConfirmDialog(activity, "提示", "确认下载该视频?", new DialogCallback() {
            @Override
            public void onResult(boolean result) {
                super.onResult(result);
                if (!result) {
                    return;
                }
                loadingDialog.setLoadingTv("正在下载中...");
                loadingDialog.show();
                fileDownloadPresenter.downloadFile(NoicVideoPlayActivity.this, downloadUrl, false, fileDownloader);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // If the player manager handles back, the activity stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared player is suspended when the screen is no longer visible.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        // Besides releasing the player, any in-flight request tagged "download" is cancelled.
        DbManager.getInstance().cancelRequest("download");
    }

    /**
     * 下载进度
     *
     * @param progressInfo 文件下载进度
     */
    @Override
    public void onDownLoadProgress(ProgressInfo progressInfo) {
        // The percent value is shown as text in the loading dialog.
        loadingDialog.setProgress("" + progressInfo.getPercent());
    }

    /**
     * 下载错误回调
     *
     * @param throwable 异常信息
     */
    @Override
    public void onDownloadFileError(HttpThrowable throwable) {
        loadingDialog.hide();
        ToastUtils2.show(throwable.getMessage());
    }

    /**
     * 下载成功回调
     *
     * @param filePath 下载的文件路径
     * @param dir      文件存储目录
     */
    @Override
    public void onDownloadFileSucceed(String filePath, String dir) {
        loadingDialog.hide();
        // Only the directory is shown to the user; filePath is not used here.
        ToastUtils2.show("已保存至" + dir + "文件夹下");
    }
}
