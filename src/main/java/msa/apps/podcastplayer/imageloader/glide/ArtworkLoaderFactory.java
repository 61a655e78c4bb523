package msa.apps.podcastplayer.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.load.c.s;
import com.bumptech.glide.load.c.t;

class ArtworkLoaderFactory implements t {

    @Override
    public void a() {
    }

    @Override
    public s a(Context context, com.bumptech.glide.load.c.c_2 multiFactory) {
        // Returns a new stateless loader on each call; context and multiFactory are not used.
        return new ArtworkLoader();
    }

}
