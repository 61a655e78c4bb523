/*
 * Debounced click handler that forwards a tap on its view to the input activity's
 * onFetchFeedClicked, keeping the view binder that created it alongside the activity.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FetchFeedClickListener extends DebouncingOnClickListener {
    final UserPodcastInputActivity$$ViewBinder binder;
    final UserPodcastInputActivity activity;

    FetchFeedClickListener(UserPodcastInputActivity$$ViewBinder binder, UserPodcastInputActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onFetchFeedClicked();
    }
}
