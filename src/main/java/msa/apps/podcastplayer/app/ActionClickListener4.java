/*
 * Starts the fragment's bulk download when the view is clicked, printing any exception so that a
 * failure does not escape the click handler.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ActionClickListener4
        implements View.OnClickListener {

    final EpisodeListFragment owner;

    ActionClickListener4(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            owner.startBulkDownload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
