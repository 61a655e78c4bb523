/*
 * Shows the video controls right away when the action bar's menu opens and hides them when it
 * closes.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.app.ActionBar;

class VideoActionBarListener implements ActionBar.OnMenuVisibilityListener {

    final VideoPlayerActivity activity;

    VideoActionBarListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onMenuVisibilityChanged(boolean visible) {
        if (visible)
            this.activity.videoControls.show(0);
        else
            this.activity.videoControls.hide();
    }
}
