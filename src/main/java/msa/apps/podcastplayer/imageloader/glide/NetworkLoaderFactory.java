package msa.apps.podcastplayer.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;

public class NetworkLoaderFactory implements ModelLoaderFactory {

    @Override
    public void teardown() {
    }

    @Override
    public ModelLoader build(Context context, GenericLoaderFactory multiFactory) {
        // Wraps the stock loader built with ModelCache(500) in ConditionalModelLoader, so every network
        // request passes the setting check first.
        ModelLoader defaultFactory = new HttpUrlGlideUrlLoader(new ModelCache(500));
        
        return new ConditionalModelLoader(defaultFactory);
    }

}
