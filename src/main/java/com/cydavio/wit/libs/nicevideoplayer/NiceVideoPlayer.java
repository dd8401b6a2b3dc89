/*
 * Plays a single video. A black container holds a NiceTextureView for the picture, and a
 * ChatVideoPlayerController is laid on top. start() registers this player with
 * NiceVideoPlayerManager, which releases whichever other player was current. It then either
 * resumes an existing MediaPlayer or builds one, sets its listeners and prepares it
 * asynchronously. Every state change goes through setState so the controller can update its views.
 * The TextureView callbacks hand the drawing Surface to the MediaPlayer whenever it arrives.
 * release() frees everything, and the static lastPositions map lets a later player resume the same
 * url.
 */
package com.cydavio.wit.libs.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放器：android.media.MediaPlayer 播放，画面在 NiceTextureView 上，控制器盖在画面之上。
 * 网络地址带请求头（如 Referer）播放，本地路径直接播放。
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** 播放器类型：系统 MediaPlayer */
    public static final int TYPE_NATIVE = 222;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 7;

    /** continueFromLastPosition 为 true 时，同一地址从上次的位置继续 */
    private static final Map<String, Integer> lastPositions = new HashMap<>();

    private final FrameLayout container;
    private NiceTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private ChatVideoPlayerController controller;
    /**
     * Recorded only; start() always uses android.media.MediaPlayer whatever this holds.
     */
    private int playerType = TYPE_NATIVE;
    /**
     * Defaults to true, so a url released mid-play resumes where it stopped unless a caller turns
     * this off.
     */
    private boolean continueFromLastPosition = true;
    /**
     * Stored by setUp and read nowhere else in this class.
     */
    private boolean cache;
    private String url;
    private Map<String, String> headers;
    /**
     * Holds one of the STATE_ constants; written only through setState, so the controller always
     * sees each change.
     */
    private int state = STATE_IDLE;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container only ever holds the texture view: addTextureView and release clear it,
        // while the controller is a sibling added later so it draws above the picture.
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 只有系统 MediaPlayer 一种内核，类型仅记录 */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    /**
     * @param cache   是否边下边播；MediaPlayer 对网络地址本就边下边播，两种取值播放方式相同
     * @param url     网络地址或本地路径
     * @param headers 网络请求头
     */
    public void setUp(boolean cache, String url, Map<String, String> headers) {
        this.cache = cache;
        this.url = url;
        this.headers = headers;
    }

    public void setController(ChatVideoPlayerController controller) {
        // Replacing a controller removes the old overlay first, so two overlays never stack.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** 开始播放：空闲（或出错、已释放）时创建播放器并准备，暂停或播完时继续 */
    public void start() {
        // Registering first means a different player that was current is released before this one
        // opens its own MediaPlayer.
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        // Resume path: an existing player that is paused or completed continues. After completion
        // MediaPlayer.start plays again from the beginning.
        if (mediaPlayer != null && (state == STATE_PAUSED || state == STATE_COMPLETED)) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        // A new MediaPlayer is built only when none exists; a missing url means setUp was not
        // called, so nothing happens.
        if (mediaPlayer != null || url == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Reads the url field when preparation finishes and seeks to the saved position before
        // starting, so playback does not begin at 0 and then jump.
        mediaPlayer.setOnPreparedListener(mp -> {
            Integer last = lastPositions.get(url);
            if (continueFromLastPosition && last != null) {
                mp.seekTo(last);
            }
            mp.start();
            setState(STATE_PLAYING);
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (textureView != null) {
                // Passes the video's real size to the texture view so it can fit the picture to
                // its aspect ratio.
                textureView.adaptVideoSize(width, height);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // A finished video drops its saved position, so the next player for that url starts
            // from the beginning.
            lastPositions.remove(url);
            setState(STATE_COMPLETED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // Returning true tells MediaPlayer the error is handled, so the completion listener is
            // not called as well.
            LogUtil.d("播放出错 what=" + what + " extra=" + extra);
            setState(STATE_ERROR);
            return true;
        });
        // A fresh texture view is added before preparing. Its Surface may only become ready later,
        // in onSurfaceTextureAvailable, which attaches it to the player then.
        addTextureView();
        try {
            // Any url starting with "http", which includes https, is opened through the Context
            // overload so the headers, such as Referer, go with the request. Anything else is
            // treated as a local file path.
            if (url.startsWith("http")) {
                mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            } else {
                mediaPlayer.setDataSource(url);
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // PREPARING is set before prepareAsync, so a tap during preparation finds a
            // MediaPlayer already present and start() does nothing.
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Both setDataSource and prepareAsync failures end here and put the player into
            // STATE_ERROR.
            LogUtil.e("打开播放器出错", e);
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /** 释放播放器和画面，回到空闲状态（continueFromLastPosition 时记下播放位置） */
    public void release() {
        if (mediaPlayer != null) {
            // A position is saved only mid-play or paused. For example, releasing at 42,000 ms
            // stores 42000, and the next prepared player for that url seeks there.
            if (continueFromLastPosition && (state == STATE_PLAYING || state == STATE_PAUSED)) {
                lastPositions.put(url, mediaPlayer.getCurrentPosition());
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removing the texture view from the container is what triggers onSurfaceTextureDestroyed.
        // Because surfaceTexture is still held then, the view leaves it alone and it is freed
        // here.
        container.removeAllViews();
        textureView = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // IDLE makes the controller show the cover and play button again, so a later start()
        // rebuilds everything.
        setState(STATE_IDLE);
    }

    private void addTextureView() {
        container.removeAllViews();
        textureView = new NiceTextureView(getContext());
        // This player becomes the listener, so the texture's availability and destruction drive
        // the Surface handling below.
        textureView.setSurfaceTextureListener(this);
        container.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Single path for every state write, so the controller's onPlayStateChanged never misses a
     * change.
     */
    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // On first availability the texture is kept and wrapped in a Surface; if preparation
        // already started, the Surface is attached now.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } else {
            // When the view gives a new texture while an old one is still kept, the kept texture
            // is put back so the existing Surface and MediaPlayer keep drawing.
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returns false while a texture is held, so the TextureView does not free it; release()
        // frees it instead. Only when nothing is held does the view free its own texture.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
