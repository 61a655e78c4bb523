/*
 * Dialog button handler with an empty onClick, so the click itself changes nothing in the
 * activity.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class NoOpDialogListener3 implements android.content.DialogInterface.OnClickListener {
    final UserEpisodeFilterActivity activity;

    NoOpDialogListener3(final UserEpisodeFilterActivity userEpisodeFilterActivity) {

        this.activity = userEpisodeFilterActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
