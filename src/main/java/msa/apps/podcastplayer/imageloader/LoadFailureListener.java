/*
 * Glide request listener for url loads into an ImageView. On failure it records the loader's url
 * through ImageLoader.recordFailedUrl, and on success it does nothing. Both paths return false, so
 * Glide goes on with its own handling and shows the loaded image or the error drawable.
 */
package msa.apps.podcastplayer.imageloader;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class LoadFailureListener implements RequestListener {
    final ImageLoader owner;

    LoadFailureListener(ImageLoader owner) {
        this.owner = owner;
    }

    public boolean onResourceReady(GlideDrawable resource,
            String model, Target target, boolean isFromMemoryCache,
            boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target,
            boolean isFirstResource) {
        // The model is the url string passed to Glide.load, so the cast holds for these requests,
        // though the url recorded is the owner's.
        return onLoadFailed(e, (String) model, target, isFirstResource);
    }

    public boolean onLoadFailed(Exception e, String model,
            Target target, boolean isFirstResource) {
        try {
            ImageLoader.recordFailedUrl(owner.url);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
            boolean isFromMemoryCache, boolean isFirstResource) {
        return onResourceReady((GlideDrawable) resource, (String) model, target,
                isFromMemoryCache, isFirstResource);
    }
}
