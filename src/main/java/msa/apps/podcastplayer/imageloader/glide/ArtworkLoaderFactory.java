/*
 * Factory that Glide calls, through MediaArtworkModule's registration, for the ArtworkModel
 * loader; each build returns a new stateless ArtworkLoader, and teardown has nothing to release.
 */
package msa.apps.podcastplayer.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

class ArtworkLoaderFactory implements ModelLoaderFactory {

    @Override
    public void teardown() {
    }

    @Override
    public ModelLoader build(Context context, GenericLoaderFactory multiFactory) {
        return new ArtworkLoader();
    }

}
