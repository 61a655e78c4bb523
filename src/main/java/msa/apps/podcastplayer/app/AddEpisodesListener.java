/*
 * Holds the fragment, subscription ids and count that an AddEpisodesAsyncTask reads, and starts
 * that task with the episode ids passed to the selection callback.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

/**
 * Listener used to add selected episodes.
 */
class AddEpisodesListener implements SelectionCallback {
    final DownloadListFragment owner;
    final Collection subscriptionIds;
    final int count;

    AddEpisodesListener(DownloadListFragment owner, Collection subscriptionIds, int count) {
        this.owner = owner;
        this.subscriptionIds = subscriptionIds;
        this.count = count;
    }

    @Override
    public void onSelected(long... episodeIds) {
        // Each selection starts a new task, with an empty Void array as its parameters.
        new AddEpisodesAsyncTask(this, episodeIds).executeWithRetry(new Void[0]);
    }
}
