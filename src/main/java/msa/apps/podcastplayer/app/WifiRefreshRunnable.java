package msa.apps.podcastplayer.app;

class WifiRefreshRunnable implements Runnable {
    final WifiListActivity activity;

    WifiRefreshRunnable(WifiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no progress indicator shown, nothing is dismissed.
        if (activity.progressHud != null) {
            activity.progressHud.dismiss();
        }
    }
}
