/*
 * Closes the dialog on any button click without checking which button it was; no fragment state or
 * setting changes.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * Just closes the dialog.
 * 
 */
class DismissListener3 implements DialogInterface.OnClickListener {

    final EpisodeListFragment owner;

    DismissListener3(
            EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
