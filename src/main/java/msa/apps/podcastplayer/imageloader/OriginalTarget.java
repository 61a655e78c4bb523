/*
 * Receives the bitmap of a url load made without an ImageView, at the width and height passed in.
 * It hands that bitmap, with the loader's url, to the loader's callback. A failed load instead
 * records the url as failed.
 */
package msa.apps.podcastplayer.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class OriginalTarget extends SimpleTarget {
    final ImageLoader owner;

    OriginalTarget(ImageLoader owner, int width, int height) {
        super(width, height);
        this.owner = owner;
    }

    public void deliverBitmap(Bitmap resource,
            GlideAnimation glideAnimation) {
        if (owner.callback != null) {
            owner.callback.onBitmapLoaded(owner.url, resource);
        }
    }
 
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        try {
            ImageLoader.recordFailedUrl(owner.url);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        // The cast holds because the requests that use this target are built with asBitmap.
        deliverBitmap((Bitmap) resource, glideAnimation);
    }
    
}
