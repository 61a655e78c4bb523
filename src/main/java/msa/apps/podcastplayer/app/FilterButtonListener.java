package msa.apps.podcastplayer.app;

import android.view.View;

class FilterButtonListener implements View.OnClickListener {
    final UnplayedEpisodeFragment fragment;

    FilterButtonListener(UnplayedEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Queues the selected episodes to their podcasts' playlists; the clicked view is unused.
        fragment.startBulkDownload();
    }
}
