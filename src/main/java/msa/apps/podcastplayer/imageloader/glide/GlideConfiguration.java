/*
 * Glide module that puts NetworkLoaderFactory in place for url loads, so each network image
 * request passes the Wi-Fi-only check.
 */
package msa.apps.podcastplayer.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * A helper class to configure Glide
 */
public class GlideConfiguration implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(GlideUrl.class, InputStream.class, new NetworkLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Decoded bitmaps use full 32-bit color with alpha, at four bytes per pixel.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

}
