/*
 * Runs a self-rescheduling runnable on a main-looper Handler. startProgressPolling posts it once,
 * each run reports and then re-posts itself, and stopProgressPolling clears the flag and removes
 * any pending post.
 */
package msa.apps.podcastplayer.player.prexoplayer.media;

import android.os.Handler;
import android.os.Looper;

import msa.apps.podcastplayer.player.prexoplayer.core.api.VideoPlayerControl;

/**
 * Polls the video player once a second while it plays and hands position and buffer to the
 * progress listener.
 */
public class PlaybackController {
    private static final long POLL_INTERVAL = 1000;

    private final VideoPlayerControl videoControl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaEventListener progressListener;
    private boolean polling = false;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Once polling is off, a run that still fires ends here without re-posting, which
            // breaks the chain.
            if (!polling)
                return;
            if (progressListener != null) {
                int duration = videoControl.getDuration();
                int percent = videoControl.getBufferedPercent();
                progressListener.onPositionUpdate(videoControl.getCurrentPosition(), duration);
                // Buffered position is duration × percent / 100, e.g. 3,600,000 ms at 50 gives
                // 1,800,000. The long product keeps durations above about 21,474,836 ms from
                // overflowing int. A zero or negative duration gives 0.
                progressListener.onBufferUpdate(duration > 0 ? (int) ((long) duration * percent / 100) : 0, percent);
            }
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    public PlaybackController(VideoPlayerControl videoControl) {
        this.videoControl = videoControl;
    }

    public void setProgressListener(MediaEventListener listener) {
        this.progressListener = listener;
    }

    public void startProgressPolling() {
        // Without this early return, a second start would post a second runnable chain, and each
        // chain would poll once a second.
        if (polling)
            return;
        polling = true;
        handler.post(pollRunnable);
    }

    public void stopProgressPolling() {
        polling = false;
        handler.removeCallbacks(pollRunnable);
    }
}
