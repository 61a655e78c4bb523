/*
 * Removes one episode, given by id, in three steps: it marks the episode hidden in the episode
 * database, deletes it from playlists and deletes its downloads.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.changelog.AppSettings;

class RemovePodcastRunnable implements Runnable {
    final String podcastId;
    final PodPlayerControlFragment fragment;

    RemovePodcastRunnable(PodPlayerControlFragment podPlayerControlFragment, String str) {
        this.fragment = podPlayerControlFragment;
        this.podcastId = str;
    }

    @Override
    public void run() {
        AppSettings.getViewType();
        // The database and playlist calls take a collection, so the single id is wrapped in a
        // one-element list.
        Collection arrayList = new ArrayList();
        arrayList.add(this.podcastId);
        // Each step has its own try, so a failure in one is logged and the later steps still run.
        try {
            DatabaseManager.INSTANCE.episodeDb.setHiddenForAll(arrayList, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PlaylistManager.INSTANCE.deletePlaylists(arrayList);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            DownloadListManager.INSTANCE.deleteDownloads(this.podcastId);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }
}
