/*
 * Starts a feed update through FeedUpdateManager with the context and refresh source given at
 * construction, for running off the UI thread.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;

import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.RefreshSource;

/**
 * Runs one feed update for the refresh progress bar, off the UI thread.
 */
class FeedRefreshRunnable implements Runnable {

    final RefreshingProgressFragment fragment;
    private final Context context;
    private final RefreshSource refreshSource;

    FeedRefreshRunnable(RefreshingProgressFragment fragment, Context context, RefreshSource refreshSource) {
        this.fragment = fragment;
        this.context = context;
        this.refreshSource = refreshSource;
    }

    @Override
    public void run() {
        // Any exception is printed and dropped, so a failed update does not propagate to the
        // thread running it.
        try {
            FeedUpdateManager.Instance.startUpdate(context, refreshSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
