package msa.apps.podcastplayer.adapter;

import msa.apps.podcastplayer.adapter.selection.CheckedEpisodeSet;

/**
 * Where screens outside the download list reach its selection.
 */
public class SelectionManager {

    /**
     * The episodes checked in the download list, the set EpisodeAdapter binds its check boxes to.
     */
    public static CheckedEpisodeSet getDownloadSelection() {
        return EpisodeAdapter.getSelectionManager();
    }
}
