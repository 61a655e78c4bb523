package msa.apps.podcastplayer.player.events;

import android.graphics.Bitmap;

/**
 * What is playing and in which state, for the watch: title, provider (the podcast), play state,
 * artwork (may be null) and whether the artwork should be sent again.
 */
public class PlaybackStateEvent {
    private final String title;
    private final String provider;
    private final int playState;
    private final Bitmap artwork;
    private final boolean updateArtwork;

    public PlaybackStateEvent(String title, String provider, int playState, Bitmap artwork, boolean updateArtwork) {
        this.title = title;
        this.provider = provider;
        this.playState = playState;
        this.artwork = artwork;
        this.updateArtwork = updateArtwork;
    }

    public String getTitle() {
        return title;
    }

    public String getProvider() {
        return provider;
    }

    public int getPlayState() {
        return playState;
    }

    public Bitmap getArtwork() {
        return artwork;
    }

    public boolean isUpdateArtwork() {
        return updateArtwork;
    }
}
