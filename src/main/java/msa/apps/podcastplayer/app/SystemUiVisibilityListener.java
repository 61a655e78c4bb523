/*
 * Watches system UI visibility in the video player and, when hideControls is set, schedules a
 * HideSystemUiRunnable to hide the system bars again.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;

class SystemUiVisibilityListener implements OnSystemUiVisibilityChangeListener {

    final VideoPlayerActivity activity;
    final boolean hideControls;
    final View view;

    SystemUiVisibilityListener(VideoPlayerActivity videoPlayerActivity,
                               boolean hideControls, View decorView) {
        this.activity = videoPlayerActivity;
        this.hideControls = hideControls;
        this.view = decorView;
    }


    public void onSystemUiVisibilityChange(int visibility) {
        // Fires only when the 4 bit of visibility is clear and hideControls is set; after a 3000
        // ms delay the runnable checks hideControls again before applying flags.
        if ((visibility & 4) == 0 && this.hideControls) {
            view.postDelayed(new HideSystemUiRunnable(this), 3000);
        }
    }
}
