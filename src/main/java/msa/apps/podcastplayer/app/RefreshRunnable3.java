/*
 * Runnable that calls refreshPlayerViews on the activity and prints any exception instead of
 * letting it escape run().
 */
package msa.apps.podcastplayer.app;

class RefreshRunnable3 implements Runnable {
    final AbstractPodcastPlayerActivity activity;

    RefreshRunnable3(AbstractPodcastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.refreshPlayerViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
