package msa.apps.podcastplayer.app;

class WifiRefreshRunnable implements Runnable {
    final WifiListActivity activity;

    WifiRefreshRunnable(WifiListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no scanner set, the refresh is skipped.
        if (activity.scanner != null) {
            activity.scanner.refresh();
        }
    }
}
