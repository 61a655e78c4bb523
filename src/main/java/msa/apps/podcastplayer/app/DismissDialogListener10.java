package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * The negative button of PodPlayerControlFragment's reset confirmation: dismisses the dialog.
 */
class DismissDialogListener10 implements DialogInterface.OnClickListener {

    final PodPlayerControlFragment fragment;

    DismissDialogListener10(PodPlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
