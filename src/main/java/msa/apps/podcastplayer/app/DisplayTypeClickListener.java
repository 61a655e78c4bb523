package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an entry of the filter list shows that filter; the position is the filter's code.
 */
class DisplayTypeClickListener implements AdapterView.OnItemClickListener {
    final EpisodeListFragment fragment;

    DisplayTypeClickListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.loadByIndex(position);
    }
}
