/*
 * Click handler that finishes the input activity, closing the screen when its view is tapped.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.view.View.OnClickListener;

class CloseActivityClickListener implements OnClickListener {
    final UserPodcastInputActivity activity;

    CloseActivityClickListener(UserPodcastInputActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
