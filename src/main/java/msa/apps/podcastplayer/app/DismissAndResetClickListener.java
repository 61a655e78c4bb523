/*
 * Dialog button handler that closes the dialog and then starts the fragment's asynchronous episode
 * preparation.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissAndResetClickListener implements DialogInterface.OnClickListener {
    final PodPlayerControlFragment fragment;

    DismissAndResetClickListener(PodPlayerControlFragment podPlayerControlFragment) {
        this.fragment = podPlayerControlFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button value is ignored, so every button runs the same dismiss-then-prepare
        // sequence.
        dialogInterface.dismiss();
        this.fragment.prepareEpisodeAsync();
    }
}
