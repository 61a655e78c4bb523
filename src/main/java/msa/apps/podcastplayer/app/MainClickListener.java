/*
 * Starts the fragment's bulk download on each click and lets any exception propagate to the
 * caller.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class MainClickListener implements View.OnClickListener {

    final EpisodeListFragment owner;

    MainClickListener(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startBulkDownload();
    }

}
