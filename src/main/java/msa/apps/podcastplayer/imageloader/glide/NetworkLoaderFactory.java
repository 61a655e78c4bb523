package msa.apps.podcastplayer.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.load.c.p;
import com.bumptech.glide.load.c.s;
import com.bumptech.glide.load.c.t;

public class NetworkLoaderFactory implements t {

    @Override
    public void a() {
    }

    @Override
    public s a(Context context, com.bumptech.glide.load.c.c_2 multiFactory) {
        // Wraps the stock loader built with p(500) in ConditionalModelLoader, so every network
        // request passes the setting check first.
        s defaultFactory = new com.bumptech.glide.load.c.b.a_2(new p(500));
        
        return new ConditionalModelLoader(defaultFactory);
    }

}
