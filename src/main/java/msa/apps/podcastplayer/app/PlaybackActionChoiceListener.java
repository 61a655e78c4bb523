/*
 * Saves the episode click action picked in a dialog, records that a choice has been made, then
 * closes the dialog.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.model2.AutoStartMode;
import msa.apps.podcastplayer.changelog.AppSettings;

/**
 * Stores the chosen episode click action.
 */
class PlaybackActionChoiceListener implements
        DialogInterface.OnClickListener {

    final EpisodeListFragment owner;

    PlaybackActionChoiceListener(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Position 0 maps to asking for the action. Any other value, including the negative dialog
        // button codes, maps to always start playing.
        if (which == 0) {
            AppSettings.setEpisodeClickAction(
                    owner.getContext(), AutoStartMode.ASK_FOR_ACTION);
        } else {
            AppSettings.setEpisodeClickAction(
                    owner.getContext(), AutoStartMode.ALWAYS_START_PLAYING);
        }
        // Recorded for either choice.
        AppSettings
                .setEpisodeClickActionSet(owner.getContext(), true);
        dialog.dismiss();
    }

}
