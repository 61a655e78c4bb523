package msa.apps.podcastplayer.imageloader;

import android.graphics.Bitmap;

/**
 * Call back interface to receive bitmap object 
 * after image loading completed.
 */
public interface BitmapCallback {
    /**
     * Called when image loading completed.
     */
    void onBitmapLoaded(String url, Bitmap bitmap);
}
