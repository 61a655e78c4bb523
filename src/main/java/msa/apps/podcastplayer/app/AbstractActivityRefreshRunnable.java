/*
 * Wraps a player activity so that running this task, wherever it is posted, refreshes that
 * activity's player views.
 */
package msa.apps.podcastplayer.app;

class AbstractActivityRefreshRunnable implements Runnable {
    final AbstractPodcastPlayerActivity activity;

    AbstractActivityRefreshRunnable(final AbstractPodcastPlayerActivity abstractPodcastPlayerActivity) {

        this.activity = abstractPodcastPlayerActivity;
    }

    @Override
    public void run() {
        this.activity.refreshPlayerViews();
    }
}
