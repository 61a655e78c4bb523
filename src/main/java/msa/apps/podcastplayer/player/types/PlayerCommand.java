/*
 * Names the eight playback commands, from play and pause through skipping.
 */
package msa.apps.podcastplayer.player.types;

public enum PlayerCommand {
    Play,
    Pause,
    Resume,
    Stop,
    FastRewind,
    FastForward,
    SkipNext,
    SkipPrevious
}
