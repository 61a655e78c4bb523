/*
 * Display modes returned by Episode.getMediaType; the Force values mark a media type that was set
 * explicitly.
 */
package msa.apps.podcastplayer.model2;

public enum EpisodeViewMode {
    Audio, Video, ForceAudio, ForceVideo
}
