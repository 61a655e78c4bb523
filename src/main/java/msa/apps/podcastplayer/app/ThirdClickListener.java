/*
 * Asks the fragment to reload its list each time its view is clicked.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ThirdClickListener implements View.OnClickListener {

    final EpisodeListFragment owner;

    ThirdClickListener(
            EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reloadList();
    }

}
