/*
 * Forwards any click to the fragment's viewSourceCategory, ignoring which view was clicked.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final PodcastSubscriptionsFragment outer;

    RefreshClickListener2(PodcastSubscriptionsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.viewSourceCategory();
    }
}
