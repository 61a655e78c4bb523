/*
 * A default player that sends transport commands as MediaCommandRequest events on the default
 * EventBus instead of driving a player directly; each send method and stop posts one request.
 * Queries return fixed placeholder values and the remaining setters do nothing. The exception is
 * setPlayerState, which stores the state that isPreparing and isPlaying compare against.
 */
package msa.apps.podcastplayer.player;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.player.events.MediaCommandRequest;
import msa.apps.podcastplayer.player.prexoplayer.core.PlayerState;
import msa.apps.podcastplayer.player.types.PlayerCommand;
import msa.apps.podcastplayer.player.types.StopReason;

class BasePlayer {

    /**
     * Null until setPlayerState is called, so isPreparing and isPlaying both return false before
     * then.
     */
    private PlayerState state;

    /**
     * Always -1 here, as is getDuration; the speed is always 1.0.
     */
    public int getCurrentPosition() {
        return -1;
    }

    public int getDuration() {
        return -1;
    }

    public float getSpeed() {
        return 1.0f;
    }

    public void setPlaybackSpeed(float speed) {
    }

    public void sendPause() {
        EventBus.getDefault().post(new MediaCommandRequest(PlayerCommand.Pause));
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void sendResume(int startPosition) {
        // The start position travels as the request's value.
        EventBus.getDefault().post(new MediaCommandRequest(PlayerCommand.Resume).setValue(startPosition));
    }

    public void stop(StopReason shutdownReason) {
        // The reason is not passed on; every stop posts the same request.
        EventBus.getDefault().post(new MediaCommandRequest(PlayerCommand.Stop));
    }

    public void setPlayerState(PlayerState playerState) {
        this.state = playerState;
    }

    public void sendFastForward() {
        EventBus.getDefault().post(new MediaCommandRequest(PlayerCommand.FastForward));
    }

    public void seekTo(int pos) {
    }

    public void setVolume(float leftVolume) {
    }

    public void release() {
    }

    public void sendFastRewind() {
        EventBus.getDefault().post(new MediaCommandRequest(PlayerCommand.FastRewind));
    }

    public boolean isPreparing() {
        return PlayerState.PREPARING == state;
    }

    public boolean isPlaying() {
        return PlayerState.PLAYING == state;
    }
}
