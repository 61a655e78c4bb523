package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

/**
 * OK in the "remove all" confirmation: every episode of the podcast is marked played.
 */
class ConfirmRemoveAllListener implements DialogInterface.OnClickListener {
    final EpisodeListFragment fragment;

    ConfirmRemoveAllListener(EpisodeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.refreshDatabase();
    }
}
