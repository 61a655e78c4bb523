// Stand-in for the YouTube Android Player API's YouTubePlayerView + YouTubePlayer (the API is not
// served by any registry). A plain player view: it "loads" a video id, keeps a position clock while
// playing, and reports each state change to the listeners (h = PlaybackEventListener,
// i = PlayerStateChangeListener). It shows no video and reaches no YouTube service.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {
    private h playbackEventListener;
    private i playerStateChangeListener;
    private String videoId;
    private boolean playing;
    private int positionMillis;
    private long playingSince;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public void setPlaybackEventListener(h listener) {
        this.playbackEventListener = listener;
    }

    public void setPlayerStateChangeListener(i listener) {
        this.playerStateChangeListener = listener;
    }

    /** Loads the video and starts it at startMillis; an empty id reports NOT_PLAYABLE. */
    public void loadVideo(String id, int startMillis) {
        videoId = id;
        playing = false;
        positionMillis = Math.max(0, startMillis);
        if (playerStateChangeListener != null)
            playerStateChangeListener.a();
        if (id == null || id.isEmpty()) {
            if (playerStateChangeListener != null)
                playerStateChangeListener.a(f.NOT_PLAYABLE);
            return;
        }
        if (playerStateChangeListener != null)
            playerStateChangeListener.a(id);
        if (playerStateChangeListener != null)
            playerStateChangeListener.c();
        play();
    }

    public void play() {
        if (videoId == null || playing)
            return;
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        if (playbackEventListener != null)
            playbackEventListener.a();
    }

    public void pause() {
        if (!playing)
            return;
        positionMillis = getCurrentTimeMillis();
        playing = false;
        if (playbackEventListener != null)
            playbackEventListener.b();
    }

    public void seekToMillis(int millis) {
        positionMillis = Math.max(0, millis);
        playingSince = SystemClock.elapsedRealtime();
        if (playbackEventListener != null)
            playbackEventListener.a(positionMillis);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentTimeMillis() {
        if (!playing)
            return positionMillis;
        return positionMillis + (int) (SystemClock.elapsedRealtime() - playingSince);
    }

    /** The stand-in knows no video length. */
    public int getDurationMillis() {
        return 0;
    }

    /** Stops the video; listeners hear onStopped if it was loaded. */
    public void release() {
        if (videoId == null)
            return;
        positionMillis = getCurrentTimeMillis();
        playing = false;
        videoId = null;
        if (playbackEventListener != null)
            playbackEventListener.c();
    }
}
