package msa.apps.podcastplayer.app;

import android.view.View;

class SortButtonListener implements View.OnClickListener {
    final UnplayedEpisodeFragment fragment;

    SortButtonListener(UnplayedEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Every click opens the fragment's sort dialog.
        fragment.reloadList();
    }
}
