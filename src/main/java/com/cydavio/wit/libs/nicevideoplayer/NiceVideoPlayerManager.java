/*
 * Tracks the one player that is allowed to play. NiceVideoPlayer.start registers itself here,
 * which releases any other player, and screens call suspendNiceVideoPlayer or
 * releaseNiceVideoPlayer from their lifecycle. The back key is never consumed because playback is
 * always inline.
 */
package com.cydavio.wit.libs.nicevideoplayer;

/**
 * 当前播放器：同一时间只有一个播放器在播放
 */
public class NiceVideoPlayerManager {

    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();
    private NiceVideoPlayer currentPlayer;

    private NiceVideoPlayerManager() {
    }

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    /** 开始播放的播放器成为当前播放器，之前的被释放 */
    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        // Calling start again on the same player leaves it registered; only a different player
        // causes the previous one to be released.
        if (currentPlayer != player) {
            releaseNiceVideoPlayer();
            currentPlayer = player;
        }
    }

    /** 界面不可见时暂停 */
    public void suspendNiceVideoPlayer() {
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            currentPlayer.pause();
        }
    }

    public void releaseNiceVideoPlayer() {
        if (currentPlayer != null) {
            NiceVideoPlayer player = currentPlayer;
            // The field is cleared before release() runs, so the manager never keeps a reference
            // to a player that has been torn down.
            currentPlayer = null;
            player.release();
        }
    }

    /**
     * 返回键：播放器只以界面内方式播放（没有全屏状态要退出），不拦截，返回 false
     */
    public boolean onBackPressd() {
        return false;
    }
}
