/*
 * Positive-button handler for the remove-subscription prompt. It keeps the delete flag and the
 * one-podcast selection chosen at swipe time, and on confirm passes both to the fragment's
 * deletePodcasts.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

class DeleteCollectionListener implements DialogInterface.OnClickListener {
    final SwipeButtonListener2 outer;
    final boolean directDelete;
    final Collection selection;

    DeleteCollectionListener(SwipeButtonListener2 outer, boolean directDelete, Collection selection) {
        this.outer = outer;
        this.directDelete = directDelete;
        this.selection = selection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The prompt closes before deletePodcasts runs with the captured values.
        dialog.dismiss();
        // outer.outer is the fragment held by SwipeButtonListener2.
        outer.outer.deletePodcasts(directDelete, selection);
    }
}
