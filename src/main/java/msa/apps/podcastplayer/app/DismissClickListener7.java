/*
 * Dialog button handler for the episode filter fragment that only dismisses the dialog it belongs
 * to.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissClickListener7 implements DialogInterface.OnClickListener {
    final UserEpisodeFilterEpisodeFragment fragment;

    DismissClickListener7(UserEpisodeFilterEpisodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
