/*
 * Receives the ids picked in the chooser that onDeleteClick opens, and passes them to
 * HistoryFragment.removeEntries along with the selection as it stands at that moment.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter2;

class SelectionListener implements SelectionCallback {
    final HistoryFragment fragment;

    SelectionListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(long... ids) {
        Collection collection = EpisodeListAdapter2.getSelectionStore().getSelectedItems();
        fragment.removeEntries(collection, ids);
    }
}
