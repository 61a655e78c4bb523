/*
 * Lists why playback is paused, each with a fixed integer code. PLAYING is 0, and every other code
 * is a distinct power of two, from 1 up to 32.
 */
package msa.apps.podcastplayer.player.types;

public enum PauseReason {
    PLAYING(0),
    PAUSED_BY_USER(1),
    PAUSED_AUDIO_LOSS(2),
    PAUSED_BY_HEADSET_DISCONNECTION(4),
    PAUSED_BY_BLUETOOTH_HEADSET_DISCONNECTION(8),
    PAUSED_AUDIO_BECOMING_NOISY(16),
    PAUSED_AUDIO_VOLUME_ZERO(32);
    
    private int code;

    private PauseReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
