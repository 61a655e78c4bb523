/*
 * Negative-button handler for the add-chapter dialog; it only dismisses the dialog, so no chapter
 * is added.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * Default no handler dismisses the dialog
 */
class DismissDialogListener5 implements DialogInterface.OnClickListener {

    final ChaptersFragment fragment;
    DismissDialogListener5(ChaptersFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
