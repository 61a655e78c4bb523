package msa.apps.podcastplayer.imageloader.glide;

class ArtworkLoader implements com.bumptech.glide.load.c.b.g {
    @Override
    public com.bumptech.glide.load.a.c_2 a(Object model, int width, int height) {
        return buildFetcher((ArtworkModel) model, width, height);
    }

    /**
     * width and height are ignored; the fetcher always returns the artwork at its stored size.
     */
    public com.bumptech.glide.load.a.c_2 buildFetcher(ArtworkModel model, int width, int height) {
        return new ArtworkFetcher(model);
    }

}
