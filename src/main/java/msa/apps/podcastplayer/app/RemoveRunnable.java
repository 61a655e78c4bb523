/*
 * Marks the current podcast as updated in the feed update manager, identifying it by its display
 * name.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.model.FeedUpdateManager;

/**
 * Passes the current podcast to the feed update manager.
 * 
 */
class RemoveRunnable implements Runnable {

    final EpisodeListFragment owner;

    RemoveRunnable(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // The static current podcast may be unset; in that case nothing is marked.
            if (EpisodeListFragment.currentPodcast == null) {
                return;
            }
            String name = EpisodeListFragment.currentPodcast.getDisplayName();
            FeedUpdateManager.Instance.markUpdated(name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
