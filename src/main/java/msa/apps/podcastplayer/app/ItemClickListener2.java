package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * Called when the user presses on an item in the list.
 * 
 */
class ItemClickListener2 implements AdapterView.OnItemClickListener {

    final EpisodeListFragment owner;

    ItemClickListener2(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The fragment handles the item first, then the row is shown as checked.
        owner.loadByIndex(position);
        owner.listView.setItemChecked(position, true);
    }

}
