package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.model2.AutoStartMode;
import msa.apps.podcastplayer.changelog.AppSettings;

/**
 * Falls back to asking for the action unless playback always starts, and
 * marks the episode click action as chosen.
 */
class PlaybackActionDismissListener implements
        DialogInterface.OnClickListener {

    final EpisodeListFragment owner;

    PlaybackActionDismissListener(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An existing always-play choice is kept; any other value becomes ask-for-action.
        if (AppSettings.getEpisodeClickAction() != AutoStartMode.ALWAYS_START_PLAYING) {
            AppSettings.setEpisodeClickAction(owner.getContext(),
                    AutoStartMode.ASK_FOR_ACTION);
        }
        // Marked as set either way, so the choice counts as made on this button too.
        AppSettings
                .setEpisodeClickActionSet(owner.getContext(), true);
        dialog.dismiss();
    }
}
