/*
 * Keeps the action bar in step with the video controls: showing the controls shows it, and hiding
 * them hides it.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.player.prexoplayer.media.video.VideoControlListener;

class VideoPlaybackToggleListener implements VideoControlListener {

    final VideoPlayerActivity activity;

    VideoPlaybackToggleListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onShow() {
        this.activity.updateActionBar(true);
    }

    @Override
    public void onHide() {
        this.activity.updateActionBar(false);
    }
}
