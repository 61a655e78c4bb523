/*
 * Maps taps on the action views of a swipe row to the fragment. The playlist view calls
 * onDeleteTap and the download view calls onDownloadTap, each with the key the adapter gives for
 * the row's position.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.SwipeActionListener;

/**
 * Called when the user taps an action for a given episode.
 * 
 */
class SwipeActionListener2 implements SwipeActionListener {

    final EpisodeListFragment owner;

    SwipeActionListener2(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSwipeAction(SwipeLayout layout, View view, int position) {
        if (view == null) {
            // A null view ends the call before the adapter is asked for a key.
            return;
        }
        // Both actions go by the episode's uuid.
        String key = owner.adapter.getEpisodeKey(position);
        switch (view
                .getId()) {
            case R.id.playlist:
                owner.onDeleteTap(key);
                break;
            case R.id.download:
                owner.onDownloadTap(key);
                break;
            // Any other view id is ignored, although the key has already been looked up.
            default:
                break;
        }
    }

}
