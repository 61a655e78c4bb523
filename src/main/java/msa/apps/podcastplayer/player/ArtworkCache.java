/*
 * Holds one artwork bitmap with the URL it came from, for a playback service; clear drops both.
 */
package msa.apps.podcastplayer.player;

import android.graphics.Bitmap;

public class ArtworkCache {
    final PlaybackService service;
    String url;
    Bitmap artwork;

    public ArtworkCache(PlaybackService service) {
        this.service = service;
    }

    public void clear() {
        this.url = null;
        this.artwork = null;
    }
}
