/*
 * Receives an artwork bitmap loaded for an episode and pushes it into the service's media
 * metadata, together with the metadata captured when the load was requested. A real bitmap is also
 * stored in the service's ArtworkCache along with its URL. A null result is replaced by the
 * default image and is not cached.
 */
package msa.apps.podcastplayer.player;

import android.graphics.Bitmap;

import com.bravilin.app.R;

import msa.apps.podcastplayer.imageloader.BitmapCallback;
import msa.apps.podcastplayer.imageloader.ImageUtils;
import msa.apps.podcastplayer.player.types.MediaMetadataHolder;

class ArtworkLoadCallback implements BitmapCallback {
    final PlaybackService service;
    final String url;
    final MediaMetadataHolder metadata;

    ArtworkLoadCallback(PlaybackService service, String url, MediaMetadataHolder metadata) {
        this.service = service;
        this.url = url;
        this.metadata = metadata;
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        // Nothing is done when this callback's URL already matches the cached one, ignoring case.
        if (this.url.equalsIgnoreCase(service.artworkCache.url))
            return;

        if (bitmap == null) {
            bitmap = ImageUtils.decodeResource(service.getApplicationContext(),
                    R.drawable.default_image);
            try {
                // Metadata update errors are printed and not rethrown.
                service.updateMetadata(this.metadata, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The cache is filled before the metadata update, so a failing update still leaves the
            // bitmap cached.
            service.artworkCache.artwork = bitmap;
            service.artworkCache.url = this.url;
            try {
                service.updateMetadata(this.metadata, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
