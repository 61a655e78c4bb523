/*
 * Reloads the fragment's list with the flag set to true on every click of its view.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class SecondClickListener implements View.OnClickListener {

    final EpisodeListFragment owner;

    SecondClickListener(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reloadWithFlag(true);
    }

}
