/*
 * Dialog button handler that closes the dialog and then has the fragment remove its filter.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class ConfirmDeleteListener4 implements DialogInterface.OnClickListener {
    final UserEpisodeFilterEpisodeFragment fragment;

    ConfirmDeleteListener4(UserEpisodeFilterEpisodeFragment episodeFragment) {
        this.fragment = episodeFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();

        // sharePodcast removes the filter from the registry, posts a Deleted event and pops the
        // fragment off the back stack.
        fragment.sharePodcast();
    }
}
