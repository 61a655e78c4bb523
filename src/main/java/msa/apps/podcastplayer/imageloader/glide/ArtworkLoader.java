package msa.apps.podcastplayer.imageloader.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

/**
 * Turns an ArtworkModel into an ArtworkFetcher for Glide's stream loading; width and height are
 * ignored, since the fetcher reads the whole picture.
 */
class ArtworkLoader implements StreamModelLoader {
    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        return buildFetcher((ArtworkModel) model, width, height);
    }

    public DataFetcher buildFetcher(ArtworkModel model, int width, int height) {
        return new ArtworkFetcher(model);
    }

}
