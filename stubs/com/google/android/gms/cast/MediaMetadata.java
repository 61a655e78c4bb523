// Stand-in for play-services-cast MediaMetadata (not served by any registry): a(key, value) =
// putString, a(WebImage) = addImage, as the obfuscated callers use.
package com.google.android.gms.cast;

import android.os.Bundle;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

public class MediaMetadata {
    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";
    public static final String KEY_STUDIO = "com.google.android.gms.cast.metadata.STUDIO";

    private final int mediaType;
    private final Bundle values = new Bundle();
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Stores any key without a check. The public putString throws IllegalArgumentException for a
     * null or empty key, or for a predefined key that is not of string type.
     */
    public void a(String key, String value) {
        values.putString(key, value);
    }

    public void a(WebImage image) {
        images.add(image);
    }

    public String getString(String key) {
        return values.getString(key);
    }

    public List<WebImage> getImages() {
        return images;
    }

    public int getMediaType() {
        return mediaType;
    }
}
