package msa.apps.podcastplayer.imageloader;

import com.bumptech.glide.g.b.k;
import com.bumptech.glide.g.h;

/**
 * Records the owner's url when a load fails. Both handlers return false and change nothing else.
 */
class LoadFailureListener implements h {
    final ImageLoader owner;

    LoadFailureListener(ImageLoader owner) {
        this.owner = owner;
    }

    public boolean onResourceReady(com.bumptech.glide.load.resource.a.b_2 resource,
            String model, k target, boolean isFromMemoryCache,
            boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean a(Exception e, Object model, k target,
            boolean isFirstResource) {
        // The cast assumes a String model; ImageLoader attaches this listener only to plain url
        // requests.
        return onLoadFailed(e, (String) model, target, isFirstResource);
    }

    public boolean onLoadFailed(Exception e, String model,
            k target, boolean isFirstResource) {
        try {
            // Records owner.url, the caller's original string, rather than the model passed in.
            ImageLoader.recordFailedUrl(owner.url);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean a(Object resource, Object model, k target,
            boolean isFromMemoryCache, boolean isFirstResource) {
        return onResourceReady((com.bumptech.glide.load.resource.a.b_2) resource, (String) model, target,
                isFromMemoryCache, isFirstResource);
    }
}
