/*
 * Builds the overlay drawn above a NiceVideoPlayer for chat videos: a cover image, a centered play
 * button, a duration label and close and download labels. NiceVideoPlayer.setController attaches
 * it and passes itself back through setNiceVideoPlayer. After that the player calls
 * onPlayStateChanged on every state change to show or hide the cover and play button. Taps on the
 * close and download labels go to the screen's DialogCallback. Any other tap pauses playback or
 * starts it.
 */
package com.cydavio.wit.libs.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.wit.R;

import callback.DialogCallback;

/**
 * 聊天视频的播放控制层：封面图、播放键、时长，"关闭"与"下载"按钮经 DialogCallback.onAction
 * 以 "close" / "download" 通知页面；点击画面暂停或继续。
 */
public class ChatVideoPlayerController extends FrameLayout implements View.OnClickListener {

    /**
     * Null until NiceVideoPlayer.setController runs, so startVideo and onClick check it before
     * use.
     */
    private NiceVideoPlayer player;
    private final ImageView coverView;
    private final ImageView playView;
    private final TextView durationView;
    private final TextView closeView;
    private final TextView downloadView;
    /**
     * Optional; if it is never set, taps on close and download do nothing.
     */
    private DialogCallback callBack;

    public ChatVideoPlayerController(Context context) {
        super(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Children are added in draw order: the cover goes in first, so the play button and labels
        // are drawn over it.
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playView = new ImageView(context);
        playView.setImageResource(R.drawable.ic_play);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The duration label starts empty until setDuration is called.
        durationView = textView("", Gravity.BOTTOM | Gravity.END);
        closeView = textView("关闭", Gravity.TOP | Gravity.START);
        downloadView = textView("下载", Gravity.TOP | Gravity.END);
        // The whole overlay listens for clicks, so a tap anywhere outside the two labels toggles
        // playback, just like the play button.
        setOnClickListener(this);
        playView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }

    private TextView textView(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // Padding is 12 dp converted to pixels; at density 3.0 that is 36 px on each side, which
        // also enlarges the touch target.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /**
     * Package-private: only NiceVideoPlayer.setController links the player, which keeps the
     * controller and player pointing at each other.
     */
    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    /** 封面图控件，由调用方加载缩略图 */
    public ImageView imageView() {
        return coverView;
    }

    /** 显示的视频时长，如 "01:05" */
    public void setDuration(String duration) {
        durationView.setText(duration);
    }

    public void setCallBack(DialogCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Forwards to NiceVideoPlayer.start, which either builds and prepares a MediaPlayer or resumes
     * a paused or finished one.
     */
    public void startVideo() {
        if (player != null) {
            player.start();
        }
    }

    /** 播放中隐藏封面和播放键，其它状态显示播放键 */
    void onPlayStateChanged(int state) {
        // While preparing, paused or completed, the play button shows but the cover stays as it
        // was. After the first frame has played, the cover stays hidden on pause, so the last
        // frame remains visible.
        boolean playing = state == NiceVideoPlayer.STATE_PLAYING;
        playView.setVisibility(playing ? GONE : VISIBLE);
        if (playing) {
            coverView.setVisibility(GONE);
        } else if (state == NiceVideoPlayer.STATE_IDLE || state == NiceVideoPlayer.STATE_ERROR) {
            // The cover comes back only on idle (after release) or error, when there is no video
            // frame to show.
            coverView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Close and download are only reported to the page as "close" or "download"; the
        // controller itself neither closes nor downloads anything.
        if (v == closeView || v == downloadView) {
            if (callBack != null) {
                callBack.onAction(v == closeView ? "close" : "download");
            }
        } else if (player != null && player.isPlaying()) {
            player.pause();
        } else {
            startVideo();
        }
    }
}
