// Stand-in for the Cast Companion Library's Utils (obfuscated name a.d; the library is not served
// by any registry): a(MediaInfo) = mediaInfoToBundle, and b(Bundle) reads it back for the stand-in
// cast device.
package com.google.android.libraries.cast.companionlibrary.a;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.ac;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class d {
    private static final String KEY_CONTENT_ID = "movie-urls";
    private static final String KEY_CONTENT_TYPE = "content-type";
    private static final String KEY_STREAM_TYPE = "stream-type";
    private static final String KEY_CUSTOM_DATA = "custom-data";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUBTITLE = "subtitle";
    private static final String KEY_STUDIO = "studio";
    private static final String KEY_IMAGES = "images";

    private d() {
    }

    /**
     * A null info throws here at info.b() in this stub, unlike the library, which returns null;
     * the media tracks are also not carried in the bundle, unlike the library.
     */
    public static Bundle a(MediaInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT_ID, info.b());
        bundle.putString(KEY_CONTENT_TYPE, info.getContentType());
        bundle.putInt(KEY_STREAM_TYPE, info.getStreamType());
        if (info.i() != null)
            bundle.putString(KEY_CUSTOM_DATA, info.i().toString());
        MediaMetadata metadata = info.getMetadata();
        if (metadata != null) {
            bundle.putString(KEY_TITLE, metadata.getString(MediaMetadata.KEY_TITLE));
            bundle.putString(KEY_SUBTITLE, metadata.getString(MediaMetadata.KEY_SUBTITLE));
            bundle.putString(KEY_STUDIO, metadata.getString(MediaMetadata.KEY_STUDIO));
            ArrayList<String> images = new ArrayList<>();
            for (WebImage image : metadata.getImages())
                images.add(image.getUrl().toString());
            bundle.putStringArrayList(KEY_IMAGES, images);
        }
        return bundle;
    }

    /**
     * A null bundle throws here in this stub at the first read, unlike the library, which returns
     * null.
     */
    public static MediaInfo b(Bundle bundle) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.a(MediaMetadata.KEY_TITLE, bundle.getString(KEY_TITLE));
        metadata.a(MediaMetadata.KEY_SUBTITLE, bundle.getString(KEY_SUBTITLE));
        metadata.a(MediaMetadata.KEY_STUDIO, bundle.getString(KEY_STUDIO));
        if (bundle.getStringArrayList(KEY_IMAGES) != null)
            for (String image : bundle.getStringArrayList(KEY_IMAGES))
                metadata.a(new WebImage(Uri.parse(image)));
        JSONObject customData = null;
        String json = bundle.getString(KEY_CUSTOM_DATA);
        if (json != null) {
            try {
                customData = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ac(bundle.getString(KEY_CONTENT_ID))
                .a(bundle.getInt(KEY_STREAM_TYPE))
                .a(bundle.getString(KEY_CONTENT_TYPE))
                .a(metadata)
                .a(customData)
                .a();
    }
}
