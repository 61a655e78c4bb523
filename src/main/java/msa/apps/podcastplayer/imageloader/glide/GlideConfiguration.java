package msa.apps.podcastplayer.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.i_2;

import java.io.InputStream;

/**
 * A helper class to configure Glide
 */
public class GlideConfiguration implements com.bumptech.glide.e.a_2 {

    @Override
    public void a(Context context, i_2 registry) {
        // Registers NetworkLoaderFactory for this model type, so network loads go through
        // ConditionalModelLoader's setting check.
        registry.a(com.bumptech.glide.load.c.e.class, InputStream.class, new NetworkLoaderFactory());
    }

    @Override
    public void a(Context context, com.bumptech.glide.j builder) {
        // Requests the PREFER_ARGB_8888 decode format for all loads.
        builder.a(com.bumptech.glide.load.a_2.PREFER_ARGB_8888);
    }

}
