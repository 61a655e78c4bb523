/*
 * Receives player callbacks through the ListenerMux and turns them into changes on EMVideoView.
 * State changes go to updateState. Preparation gives the controller its duration and hides its
 * spinner before PREPARED is reported. Size reports are corrected for rotation before reaching the
 * control. Errors stop playback, and the end of playback stops the player and clears
 * keep-screen-on.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.view.View;

import msa.apps.podcastplayer.player.prexoplayer.core.PlayerListener;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.prexoplayer.core.error.PlayerError;

public class VideoPlayerListener implements PlayerListener {

    final EMVideoView videoView;

    protected VideoPlayerListener(EMVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared() {
        if (videoView.mediaController != null) {
        	videoView.mediaController.setDuration(videoView.getDuration());
        	videoView.mediaController.hideLoading();
        }
        videoView.updateState(PlayerState.PREPARED);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio)  {
        videoView.videoControl.setVideoRotation(unappliedRotationDegrees, false);

        // For example, 1920x1080 reported with 90 degrees becomes 1080x1920, while 0 or 180
        // degrees keep it as reported.
        int actualWidth = width;
        int actualHeight = height;

        // If it is rotated 90 or 270 degrees, swap width/height so the ratio is correct.
        if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
            int tempActualWidth = actualWidth;
            actualWidth = actualHeight;
            actualHeight = tempActualWidth;
        }
        videoView.videoControl.setVideoSize(actualWidth, actualHeight);
    }

    @Override
    public void onPlaybackStateChanged(PlayerState newState) {
        videoView.updateState(newState);
    }

    @Override
    public void onError(PlayerError errorType, Exception ex) {
        // stop also reports STOPPED; afterwards the error object, when one is given, is reset.
        videoView.stop();
        if (errorType != null) {
            errorType.reset();
        }
    }

    @Override
    public void onPreviewImageStateChanged(boolean playing) {
        if (videoView.previewImageView != null) {
            videoView.previewImageView.setVisibility((playing ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * True when the remaining time fits in the window: at 55000 of 60000, a window of 5000 gives
     * 55000 + 5000 >= 60000, so true. The position comes from getCurrentPosition, which includes
     * positionOffset.
     */
    @Override
    public boolean isNearEnd(long timeInMilliseconds)  {
        if (videoView.getCurrentPosition() + timeInMilliseconds >= videoView.getDuration()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPlaybackEnded() {
        videoView.setKeepScreenOn(false);
        // onStop calls stop, which also clears keep-screen-on and reports STOPPED.
        videoView.onStop();
    }

}
