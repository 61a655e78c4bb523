/*
 * Dialog button handler whose only effect is to dismiss the dialog it was clicked in.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class DismissDialogListener9 implements android.content.DialogInterface.OnClickListener {

    final UserEpisodeFilterActivity activity;

    DismissDialogListener9(final UserEpisodeFilterActivity userEpisodeFilterActivity) {

        this.activity = userEpisodeFilterActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
