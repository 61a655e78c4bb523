/*
 * Seeks the video to the activity's start position once the video surface exists, then unregisters
 * itself.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.player.prexoplayer.view.SurfaceCreatedCallback;

class VideoPrepareListener implements SurfaceCreatedCallback {


    final VideoPlayerActivity activity;

    VideoPrepareListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceCreated() {
        if (activity.videoView == null)
            return;
        // A position of 0 or less skips the seek; the callback is cleared afterwards, so a later
        // surface creation does not seek again.
        if (activity.startPosition > 0)
            activity.videoView.seekTo(activity.startPosition);
        activity.videoView.setOnSurfaceCreatedCallback(null);
    }
}
