/*
 * Plays one video whose path comes from the "video_path" extra, starting only when the play button
 * is tapped. RootActivity's onCreate calls initData, which sets the layout and reads the path,
 * before initViews, which finds the views and wires up the controller, button and completion
 * listener. The play button hides while the video plays and comes back when it ends. onPause and
 * onResume keep the playback position across a trip to the background.
 */
package com.cydavio.wit.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cydavio.wit.R;

import config.UrlConfig;

import java.io.File;

import fileprovider.FileProviderUtil;

/**
 * 视频播放界面
 */
public class PictureVideoPlayActivity extends RootActivity implements View.OnClickListener {

    private MediaController mediaController;

    private VideoView videoView;
    /**
     * Null until initData runs; read only when the play button is tapped.
     */
    private String videoPath;

    // 点击播放按钮，隐藏播放按钮
    private ImageView playButton;

    /**
     * 界面退到后台时记录的播放位置，-1 表示没有记录
     */
    private int savedPosition = -1;

    /**
     * 播放视频
     * @param videoView 播放控件
     * @param videoPath 视频地址
     */
    private void playVideo(Context context, VideoView videoView, String videoPath) {
        // Paths under external storage play through a FileProvider URI and only when they contain
        // "mp4"; other such paths do nothing. A base URL prefix in front of the local path is
        // stripped.
        if (videoPath.contains(Environment.getExternalStorageDirectory().getPath())) {
            // Example: with base URL B, the path B + "<external dir>/v.mp4" becomes "<external
            // dir>/v.mp4" before it is wrapped in a FileProvider URI.
            if (videoPath.indexOf("mp4") > -1) {
                String path = videoPath;
                if (videoPath.indexOf(UrlConfig.getBaseUrl()) > -1) {
                    path = videoPath.replace(UrlConfig.getBaseUrl(), "");
                }
                videoView.setVideoURI(FileProviderUtil.getUriForFile(context,new File(path)));
                playButton.setVisibility(View.GONE);
                videoView.start();
            }
        } else {
            // Any other path is handed to VideoView as is, with the button hidden before playback
            // starts.
            playButton.setVisibility(View.GONE);
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The views exist here only because initData has already called setContentView.
        videoView = findViewById(R.id.video_view);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        // Shows the play button again when playback ends, so the user can replay.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // systemBarHelper already exists because RootActivity creates it before calling
        // initData.
        systemBarHelper.applyFullScreen();

        // Must run before initViews looks up the video view and the play button.
        setContentView(R.layout.activity_picture_video_play);

        videoPath = getIntent().getStringExtra("video_path");
    }

    @Override
    protected void reloadData() {
        super.reloadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                playVideo(this, this.videoView, videoPath);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The fields are cleared before super.onDestroy.
        mediaController = null;
        videoView = null;
        playButton = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // 记录播放位置
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // 恢复到记录的播放位置
        if (savedPosition >= 0) {
            // The saved position is applied once and reset to -1; on the first resume it is still
            // -1, so no seek happens.
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        }

        super.onResume();
    }
}
