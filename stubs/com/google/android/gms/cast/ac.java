// Stand-in for play-services-cast MediaInfo.Builder (obfuscated name ac; not served by any
// registry): a(int) = setStreamType, a(String) = setContentType, a(MediaMetadata) = setMetadata,
// a(JSONObject) = setCustomData, a() = build.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class ac {
    private final MediaInfo info;

    public ac(String contentId) {
        info = new MediaInfo(contentId);
    }

    public ac a(int streamType) {
        info.streamType = streamType;
        return this;
    }

    public ac a(String contentType) {
        info.contentType = contentType;
        return this;
    }

    public ac a(MediaMetadata metadata) {
        info.metadata = metadata;
        return this;
    }

    public ac a(JSONObject customData) {
        info.customData = customData;
        return this;
    }

    public MediaInfo a() {
        return info;
    }
}
