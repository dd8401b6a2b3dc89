/*
 * Playback control contract: play, pause, stop, volume, and millisecond-based seekTo and skipBy.
 */
package app.listener;

public interface PlayerControl {
    void setVolume(float leftVolume);

    void seekTo(long timeMillis);

    void pause();

    void skipBy(long timeMillis);

    void play();

    void stop();
}
