package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

/**
 * "Yes" in the download confirmation: downloads the episodes captured when the dialog was built.
 */
class DownloadAllConfirmListener implements DialogInterface.OnClickListener {
    final EpisodeListFragment fragment;
    final Collection collection;

    DownloadAllConfirmListener(EpisodeListFragment fragment, Collection collection) {
        this.fragment = fragment;
        this.collection = collection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startDownload(collection);
    }
}
