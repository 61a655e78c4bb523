/*
 * Handles the Remove button of the bulk confirmation by deleting the collection captured when the
 * dialog was built, not the selection at click time.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final HistoryFragment fragment;
    final Collection collection;

    ConfirmDeleteListener(HistoryFragment fragment, Collection collection) {
        this.fragment = fragment;
        this.collection = collection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteItems(collection);
    }
}
