/*
 * Click handler bound to the fragment's sortButton in bindButtons; each click calls the fragment's
 * startBulkDownload.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class OnSortClickListener implements android.view.View.OnClickListener {

    final UserEpisodeFilterEpisodeFragment fragment;

    OnSortClickListener(final UserEpisodeFilterEpisodeFragment userEpisodeFilterEpisodeFragment) {

        this.fragment = userEpisodeFilterEpisodeFragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.startBulkDownload();
    }
}
