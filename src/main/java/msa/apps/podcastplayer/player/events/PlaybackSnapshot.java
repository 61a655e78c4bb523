/*
 * Pairs a PlaybackState with an Episode, both fixed at construction. getPlaybackState and getState
 * return the same state field, and getMediaInfo and getEpisode return the same episode, so either
 * name in each pair reads the same value.
 */
package msa.apps.podcastplayer.player.events;

import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.types.PlaybackState;

public class PlaybackSnapshot {
    private final PlaybackState playbackState;
    private final Episode mediaInfo;

    public PlaybackSnapshot(PlaybackState playbackState, Episode episode) {
        this.playbackState = playbackState;
        this.mediaInfo = episode;
    }

    public PlaybackState getPlaybackState() {
        return this.playbackState;
    }

    public Episode getMediaInfo() {
        return this.mediaInfo;
    }

    public PlaybackState getState() {
        return this.playbackState;
    }

    public Episode getEpisode() {
        return this.mediaInfo;
    }
}
