/*
 * Dialog button handler that closes the dialog for any button value and leaves the fragment
 * untouched.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissClickListener4 implements DialogInterface.OnClickListener {
    final PodPlayerControlFragment fragment;

    DismissClickListener4(PodPlayerControlFragment podPlayerControlFragment) {
        this.fragment = podPlayerControlFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
