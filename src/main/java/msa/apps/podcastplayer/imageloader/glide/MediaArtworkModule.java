package msa.apps.podcastplayer.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.i_2;

import java.io.InputStream;

public class MediaArtworkModule implements com.bumptech.glide.e.a_2 {

    @Override
    public void a(Context context, i_2 registry) {
        // Lets Glide accept ArtworkModel requests, producing InputStreams through ArtworkFetcher.
        registry.a(ArtworkModel.class, InputStream.class, new ArtworkLoaderFactory());
    }

    @Override
    public void a(Context arg0, com.bumptech.glide.j arg1) {
    }

}
