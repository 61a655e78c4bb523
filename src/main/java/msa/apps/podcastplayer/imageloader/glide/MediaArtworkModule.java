/*
 * Glide module that registers ArtworkLoaderFactory for ArtworkModel, so a Glide load with such a
 * model reads artwork from the media file; it changes no builder options.
 */
package msa.apps.podcastplayer.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class MediaArtworkModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(ArtworkModel.class, InputStream.class, new ArtworkLoaderFactory());
    }

    @Override
    public void applyOptions(Context arg0, GlideBuilder arg1) {
    }

}
