/*
 * Shows one chat message's media full screen: a video in NiceVideoPlayer when the file category is
 * 2, otherwise an image in PhotoView or LargeImageView. initHelper must run first, because it
 * reads the arguments built by newInstance and parses the message content JSON into contentBean,
 * which every later step uses. onContentReady then picks the view. A long press saves the media
 * and reports progress and results through the DownloadListener2 callbacks into loadingDialog. A
 * missing video duration is read on a worker thread and posted to handler, which hands it to
 * playerController.
 */
package com.cydavio.wit.fragment;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.ljy.devring.http.support.body.ProgressInfo;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.luck.picture.lib.photoview.PhotoView;
import com.cydavio.wit.R;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.entity.YChatMsgEntity;
import com.cydavio.wit.libs.nicevideoplayer.ChatVideoPlayerController;
import com.cydavio.wit.libs.nicevideoplayer.NiceUtil;
import com.cydavio.wit.libs.nicevideoplayer.NiceVideoPlayer;
import com.cydavio.wit.libs.nicevideoplayer.NiceVideoPlayerManager;
import com.cydavio.wit.view.dialog.ActivityLoading;
import com.shizhefei.view.largeimage.LargeImageView;

import callback.DialogCallback;

import app.fragment.BaseFragment;

import dialog.DialogUtils;

import app.api2.ServiceRequest;

import app.download2.FileDownloadPresenter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import log.Logger;

import toast.ToastUtils2;

import app.download.FileDownloader;

import app.download.ImageDisplay;

import video.VideoUtil;

import app.file.FileChecker;

import config.UrlConfig;

import listener.DownloadListener2;

import app.db.DbManager;

public class VideoImgFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, DownloadListener2 {

    private PhotoView photoView;
    private LargeImageView largeImageView;
    private FileDownloadPresenter fileDownloadPresenter;
    private FileDownloader fileDownloader;
    private ActivityLoading loadingDialog;
    private ChatVideoPlayerController playerController;
    private Thread downloadThread;

    private ContentBean contentBean;
    private YChatMsgEntity msgEntity;
    /**
     * Read from the arguments; autoplay happens only when this is true and the message is a video.
     */
    private Boolean isStart;
    private NiceVideoPlayer videoPlayer;

    /**
     * Built with the creating thread's Looper, so the duration text from the worker thread in
     * fetchVideoDuration is applied to the controller on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // obj is the String produced by NiceUtil.formatTime.
            final String durationText = (String) message.obj;
            playerController.setDuration(durationText);
            return false;
        }
    });
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_img;
    }

    @Override
    protected void initHelper() {
        super.initHelper();
        Bundle args = getArguments();
        // Expects arguments shaped as in newInstance; without them this line fails before any view
        // is set up.
        msgEntity = (YChatMsgEntity) args.getSerializable("yChatMsgEntity");
        isStart = args.getBoolean("isStart");
        contentBean = JSON.parseObject(msgEntity.getContent(), ContentBean.class);
        loadingDialog = findViewById(R.id.dialog_activity);
        photoView = findViewById(R.id.photoView);
        largeImageView = findViewById(R.id.largeImageView);
        largeImageView.setOnClickListener(this);
        largeImageView.setOnLongClickListener(this);
        photoView.setOnClickListener(this);
        photoView.setOnLongClickListener(this);
        videoPlayer = findViewById(R.id.nice_video_player);
        videoPlayer.setOnLongClickListener(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The presenter reports back to this fragment; it is only used for video downloads in
        // showDownloadConfirm.
        fileDownloadPresenter = new FileDownloadPresenter(getActivity(), this, new ServiceRequest());
        // Category 2 is treated as video everywhere in this class; every other value takes the
        // image path.
        if(msgEntity.getFileCategory()==2){
            photoView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            setUpPlayer(contentBean.getUrl());
        }else{
            photoView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            // A URL that FileChecker reports as existing goes to PhotoView; otherwise
            // LargeImageView is used. Only one of the two is left visible.
            if(FileChecker.exists(contentBean.getUrl())){
                largeImageView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                ImageDisplay.showImage(photoView,contentBean.getUrl(),contentBean.getLocalUrl());
            }else{
                largeImageView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                ImageDisplay.showLargeImage(largeImageView,contentBean.getUrl(),contentBean.getLocalUrl());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the image views close the activity on tap; taps on the video player are handled by
        // its controller.
        if (view == photoView || view == largeImageView) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        // Pending duration messages (what 1) are dropped before the handler is cleared;
        // fetchVideoDuration checks for null before sending, so a late result is discarded.
        handler.removeMessages(1);
        downloadThread = null;
        // Cancels work registered under the "download" tag with DbManager.
        DbManager.getInstance().cancel("download");
        loadingDialog = null;
        handler = null;

        if(fileDownloader!=null){
            fileDownloader.release();
            fileDownloader = null;
        }
    }

    @Override
    public void onDownLoadProgress(ProgressInfo progressInfo) {
        // onDestroy clears the dialog; a late report is dropped.
        if (loadingDialog != null) {
            loadingDialog.setProgress(progressInfo.getPercent() + "");
        }
    }

    @Override
    public void onDownloadFileError(HttpThrowable error) {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        ToastUtils2.show(error.getMessage());
    }

    @Override
    public void onDownloadFileSucceed(String savePath, String saveName) {
        // Skips hiding when the activity is already finishing.
        if (loadingDialog != null && !getActivity().isFinishing()) {
            loadingDialog.hide();
        }
        ToastUtils2.show("已保存至" + saveName + "文件夹下");
    }

    /**
     * Lazily creates the FileDownloader shared with onLongClick, then toasts if a local copy
     * exists, or asks for confirmation and starts the download through the presenter.
     */
    private void showDownloadConfirm(Activity context) {
        if(fileDownloader==null){
            fileDownloader = new FileDownloader(context);
        }
        if (!TextUtils.isEmpty(contentBean.getLocalUrl()) && new File(contentBean.getLocalUrl()).exists()) {
            ToastUtils2.show("该视频已存在本地：" + contentBean.getLocalUrl());
        } else {
            DialogUtils.showConfirmDialog(context,"提示","确认下载该视频?", new DialogCallback() {
                @Override
                public void onConfirm(boolean yesOrNo) {
                    super.onConfirm(yesOrNo);
                if (yesOrNo){
                    // The loading dialog is shown only here, so image saves from onLongClick run
                    // without it.
                    loadingDialog.setLoadingTv("正在下载中...");
                    loadingDialog.show();
                    fileDownloadPresenter.downloadFile(getActivity(),contentBean.getUrl(),false,fileDownloader);
                }
                }
            });
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long click unconsumed.
        if (msgEntity != null && msgEntity.getFileCategory() == 2) {
            showDownloadConfirm(getActivity());
        }else{
            if(fileDownloader==null){
                fileDownloader = new FileDownloader(getActivity());
            }
            // Images are saved at once, without a confirm dialog, with this fragment as the
            // listener.
            fileDownloader.start(getActivity(),contentBean.getUrl(),false,this);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("---->onStop");
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }

    public VideoImgFragment newInstance(YChatMsg msg, Boolean isStart){
        VideoImgFragment videoImgFragment = new VideoImgFragment();
        Bundle args = new Bundle();
        args.putBoolean("isStart",isStart);
        // Copies the fields that match by name from YChatMsg into a YChatMsgEntity through a JSON
        // round trip, and the Bundle stores the result as a Serializable.
        args.putSerializable("yChatMsgEntity", JSON.parseObject(JSON.toJSONString(msg), YChatMsgEntity.class));
        videoImgFragment.setArguments(args);
        return videoImgFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //切换到其他Fragment 时，释放资源
        if (!isVisibleToUser && playerController != null && videoPlayer != null) {
            videoPlayer.release();
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    /**
     * Picks the source in order: an existing local file ending in "mp4", then the remote url with
     * setUp(true, ...) when VideoUtil.matchesLimit accepts the duration and size, otherwise the
     * remote url with setUp(false, ...).
     */
    private void setUpPlayer(String url){
        url = stripBaseUrl(url);
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        videoPlayer.continueFromLastPosition(false);
        Map<String, String> headers = new HashMap<>(); // header传递
        // The Referer header goes with every setUp call and is reused for remote duration reads.
        headers.put("Referer", UrlConfig.getBaseUrl()); //设置referer
        if (!TextUtils.isEmpty(contentBean.getLocalUrl()) && new File(contentBean.getLocalUrl()).exists() && contentBean.getLocalUrl().endsWith("mp4")) {
            videoPlayer.setUp(false,contentBean.getLocalUrl(),headers);
        } else if (VideoUtil.matchesLimit(contentBean.getVideo_duration(), contentBean.getFileSize())) {
            videoPlayer.setUp(true,url,headers);
        } else {
            videoPlayer.setUp(false,url,headers);
        }
        // A new controller is created on each call; it loads the thumbnail and routes its
        // "download" and "close" actions back to this fragment.
        playerController = new ChatVideoPlayerController(getActivity());
        ImageDisplay.showImage(playerController.imageView(), contentBean.getThumbUrl(),contentBean.getLocalUrl());
        videoPlayer.setController(playerController);
        playerController.setCallBack(new DialogCallback() {
            @Override
            public void onAction(String type) {
                super.onAction(type);
                if ("download".equals(type)) {
                    showDownloadConfirm(getActivity());
                }else if("close".equals(type)){
                    getActivity().finish();
                }
            }
        });
        // 自动播放一次
        if (isStart&&msgEntity.getFileCategory()==2) {
            playerController.startVideo();
        }
        // The duration stored in the content is used when present; otherwise it is read from the
        // local file if it exists, else from the url.
        if(msgEntity.getFileCategory()==2){
            if(contentBean!=null&&!TextUtils.isEmpty(contentBean.getVideo_duration())){
                playerController.setDuration(contentBean.getVideo_duration());
            }else{
                if(!TextUtils.isEmpty(contentBean.getLocalUrl())&&new File(contentBean.getLocalUrl()).exists()){
                    fetchVideoDuration(contentBean.getLocalUrl(), headers);
                }else{
                    fetchVideoDuration(url, headers);
                }
            }
        }
    }

    /**
     * Runs on a new, unstored thread. Headers are passed only when the url contains the base URL.
     * The metadata duration in milliseconds is parsed, with empty text giving 0, then formatted
     * and sent with what 1. A RuntimeException, including a bad number, is logged and no message
     * is sent. The retriever is released in finally, and an IOException from release is rethrown
     * unchecked.
     */
    private void fetchVideoDuration(final String url, final Map<String, String> headers) {
        Logger.info("获取视频时长："+url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    if (url.contains(UrlConfig.getBaseUrl())) {
                        mmr.setDataSource(url, headers);
                    } else {
                        mmr.setDataSource(url);
                    }
                    String durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long duration = 0;
                    if (!TextUtils.isEmpty(durationText)) {
                        duration = Long.parseLong(durationText);
                    }
                    Logger.info("获取视频时长：" + duration);
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = NiceUtil.formatTime(duration);
                        handler.sendMessage(message);
                    }
                } catch (RuntimeException e) {
                    Logger.error("获取视频时长异常："+e.getMessage());
                    e.printStackTrace();
                } finally {
                    try {
                        mmr.release();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }).start();
    }


    /**
     * Removes the base URL only when the url also contains the external storage path and "mp4".
     * For example, B + "/storage/emulated/0/a.mp4" becomes "/storage/emulated/0/a.mp4", and
     * replace removes every occurrence of B.
     */
    private String stripBaseUrl(String url){
        if(url.contains(Environment.getExternalStorageDirectory().getPath())&&url.indexOf("mp4")>-1&&url.indexOf(UrlConfig.getBaseUrl())>-1){
            url = url.replace(UrlConfig.getBaseUrl(),"");
        }
        return url;
    }
}
