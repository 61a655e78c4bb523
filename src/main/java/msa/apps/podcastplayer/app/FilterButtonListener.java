package msa.apps.podcastplayer.app;

import android.view.View;

class FilterButtonListener implements View.OnClickListener {
    final UnplayedEpisodeFragment fragment;

    FilterButtonListener(UnplayedEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the filter dialog through the fragment; the clicked view is unused.
        fragment.startBulkDownload();
    }
}
