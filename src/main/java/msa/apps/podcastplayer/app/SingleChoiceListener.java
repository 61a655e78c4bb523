package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * Remembers the click action the user picked in the choice dialog.
 */
class SingleChoiceListener implements DialogInterface.OnClickListener {
    final EpisodeListFragment fragment;

    SingleChoiceListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.clickActionChoice = which;
    }
}
