package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.feed.EpisodeFilter;

/**
 * Dismisses the dialog and resets the list filter to all episodes.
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
        owner.loadByIndex(EpisodeFilter.All.getCode());
    }

}
