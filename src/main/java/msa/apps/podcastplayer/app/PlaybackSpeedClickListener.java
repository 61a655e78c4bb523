/*
 * Forwards clicks on the playback speed control to the player control fragment's
 * onPlaybackSpeedClick. The ButterKnife DebouncingOnClickListener base class filters out rapid
 * repeat clicks before it calls doClick.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlaybackSpeedClickListener extends DebouncingOnClickListener {
    final PodPlayerControlFragment fragment;
    final PodPlayerControlFragment$$ViewBinder binder;

    PlaybackSpeedClickListener(PodPlayerControlFragment$$ViewBinder podPlayerControlFragment$$ViewBinder, PodPlayerControlFragment player) {
        binder = podPlayerControlFragment$$ViewBinder;
        fragment = player;
    }

    @Override public void doClick(View view) {
        fragment.onPlaybackSpeedClick(view);
    }
}
