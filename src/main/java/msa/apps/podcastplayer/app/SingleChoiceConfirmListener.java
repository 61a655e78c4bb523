package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model2.AutoStartMode;

/**
 * OK in the click action dialog: stores the picked action and that a choice was made.
 */
class SingleChoiceConfirmListener implements DialogInterface.OnClickListener {
    final EpisodeListFragment fragment;

    SingleChoiceConfirmListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setEpisodeClickAction(fragment.getContext(), AutoStartMode.fromValue(fragment.clickActionChoice));
        AppSettings.setEpisodeClickActionSet(fragment.getContext(), true);
        dialog.dismiss();
    }
}
