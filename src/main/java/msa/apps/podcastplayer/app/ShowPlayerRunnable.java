/*
 * Runnable that calls the activity's saveLicense and prints any exception instead of letting it
 * escape run().
 */
package msa.apps.podcastplayer.app;

class ShowPlayerRunnable implements Runnable {
    final AbstractPodcastPlayerActivity activity;

    ShowPlayerRunnable(AbstractPodcastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.saveLicense();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
