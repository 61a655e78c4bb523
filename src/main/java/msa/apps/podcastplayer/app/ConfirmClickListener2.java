/*
 * Hands the value of the pressed dialog button straight to the fragment's onDialogChoice.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final PodPlayerControlFragment fragment;

    ConfirmClickListener2(PodPlayerControlFragment podPlayerControlFragment) {
        this.fragment = podPlayerControlFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The fragment decides what the raw button value means; nothing is checked or filtered
        // here.
        this.fragment.onDialogChoice(i);
    }
}
