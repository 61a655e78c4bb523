package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and resets the filters.
 * 
 */
class DismissAndResetListener implements DialogInterface.OnClickListener {

    final EpisodeListFragment owner;

    DismissAndResetListener(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, then the filters are reset, whichever button was pressed.
        dialog.dismiss();
        owner.resetFilters();
    }

}
