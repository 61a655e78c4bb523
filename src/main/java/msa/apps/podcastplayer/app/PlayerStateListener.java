/*
 * Maps callbacks from the YouTube player library's interface i onto the activity's player state.
 * a() gives PREPARING, a(String) gives PREPARED, c() gives PLAYING and the error callback gives
 * ERROR, while d() stops and closes the activity.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;

class PlayerStateListener implements com.google.android.youtube.player.i {
    final YoutubePlayerActivity activity;

    PlayerStateListener(YoutubePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.google.android.youtube.player.f errorReason) {
        // The error reason is not inspected; every error maps to the same ERROR state.
        activity.applyPlayerState(PlayerState.ERROR);
    }

    @Override
    public void a(String videoId) {
        activity.applyPlayerState(PlayerState.PREPARED);

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
        activity.applyPlayerState(PlayerState.PLAYING);
    }

    @Override
    public void d() {
        activity.stopAndFinish();
    }

    @Override
    public void a() {
        activity.applyPlayerState(PlayerState.PREPARING);
    }

}
