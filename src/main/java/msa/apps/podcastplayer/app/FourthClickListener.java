/*
 * Forwards every click on its view to the fragment's toggleRefresh, whichever view was clicked.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class FourthClickListener implements View.OnClickListener {

    final EpisodeListFragment owner;

    FourthClickListener(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleRefresh();
    }

}
