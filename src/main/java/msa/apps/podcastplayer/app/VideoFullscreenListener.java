/*
 * Passes full-screen changes from the video player controls to the activity's setFullScreen.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.player.prexoplayer.media.video.FullScreenListener;

class VideoFullscreenListener implements FullScreenListener {

    final VideoPlayerActivity activity;

    VideoFullscreenListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }


    @Override
    public void onFullScreenChanged(boolean value) {
        this.activity.setFullScreen(value);
    }
}
