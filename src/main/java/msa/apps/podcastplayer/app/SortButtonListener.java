package msa.apps.podcastplayer.app;

import android.view.View;

class SortButtonListener implements View.OnClickListener {
    final UnplayedEpisodeFragment fragment;

    SortButtonListener(UnplayedEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The button sits in the unplayed list's selection view: a click downloads the selected
        // episodes (reloadList).
        fragment.reloadList();
    }
}
