/*
 * When run, reapplies the fragment's tab mode to its current tab layout.
 */
package msa.apps.podcastplayer.app;

class RefreshRunnable implements Runnable {

    final EpisodeListFragment owner;

    RefreshRunnable(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.configureTabMode(owner.tabLayout);
    }

}
