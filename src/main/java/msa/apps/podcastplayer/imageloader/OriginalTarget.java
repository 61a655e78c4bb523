package msa.apps.podcastplayer.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Hands the decoded bitmap to the owner's callback, if one is set, tagged with owner.url. A
 * failure only records the url, so callback hears nothing.
 */
class OriginalTarget extends com.bumptech.glide.g.b.g {
    final ImageLoader owner;

    OriginalTarget(ImageLoader owner, int width, int height) {
        super(width, height);
        this.owner = owner;
    }

    public void deliverBitmap(Bitmap resource,
            com.bumptech.glide.g.a.d glideAnimation) {
        if (owner.callback != null) {
            owner.callback.onBitmapLoaded(owner.url, resource);
        }
    }
 
    @Override
    public void a(Exception e, Drawable errorDrawable) {
        try {
            ImageLoader.recordFailedUrl(owner.url);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    @Override
    public void a(Object resource, com.bumptech.glide.g.a.d glideAnimation) {
        // The cast assumes the request was built to yield a Bitmap.
        deliverBitmap((Bitmap) resource, glideAnimation);
    }
    
}
