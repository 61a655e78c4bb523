/*
 * Forwards callbacks from the YouTube player library's interface h to the activity as PlayerState
 * values. Progress is saved before the PAUSED and IDLE states are applied.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;

class PlaybackEventListener implements com.google.android.youtube.player.h {
    final YoutubePlayerActivity activity;

    PlaybackEventListener(YoutubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(boolean buffering) {
        // The flag is not read: every call applies BUFFERING.
        activity.applyPlayerState(PlayerState.BUFFERING);
    }

    @Override
    public void a(int position) {
    }

    @Override
    public void a() {
        activity.applyPlayerState(PlayerState.PLAYING);
    }

    @Override
    public void b() {
        activity.saveProgress();
        activity.applyPlayerState(PlayerState.PAUSED);
    }

    @Override
    public void c() {
        activity.saveProgress();
        activity.applyPlayerState(PlayerState.IDLE);
    }
}
