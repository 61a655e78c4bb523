/*
 * Handles the No button of the bulk remove confirmation: it drops the whole selection, then
 * redraws the list and the selected count, which now reads zero.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter2;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final HistoryFragment fragment;

    CancelDeleteListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EpisodeListAdapter2.getSelectionStore().clearSelection();
        fragment.refreshAdapter();
        fragment.updateCountTitle();
    }
}
