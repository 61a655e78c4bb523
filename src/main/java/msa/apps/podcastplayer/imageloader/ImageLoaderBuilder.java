/*
 * Gathers the settings of one load through fluent setters, each returning the builder so calls can
 * be chained, and build passes them to a new ImageLoader. Settings never set keep Java defaults:
 * zero sizes and placeholder resource, null url and callback, and false for blur and the color
 * placeholder flag.
 */
package msa.apps.podcastplayer.imageloader;

import android.content.Context;

/**
 * Builder pattern class for ImageLoader. Use this to create an image loader and
 * load image.
 */
public class ImageLoaderBuilder {

    private Context context;
    private int width;
    private int height;
    private int placeholderRes;
    private BitmapCallback callback;
    private boolean blur = false;
    private String url;
    private boolean useColorPlaceholder;

    private ImageLoaderBuilder(Context context) {
        this.context = context;
    }

    public static ImageLoaderBuilder create(Context context) {
        return new ImageLoaderBuilder(context);
    }

    /**
     * Each call makes a new loader from the current values, so one builder can produce several
     * loaders while its settings change between calls.
     */
    public ImageLoader build() {
        final ImageLoader imageLoader = new ImageLoader(context, width, height, placeholderRes, callback, blur, url, useColorPlaceholder);
        return imageLoader;
    }

    public ImageLoaderBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageLoaderBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoaderBuilder setCallback(BitmapCallback callback) {
        this.callback = callback;
        return this;
    }

    public ImageLoaderBuilder setBlur(boolean blur) {
        this.blur = blur;
        return this;
    }

    public ImageLoaderBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageLoaderBuilder setPlaceholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

}
