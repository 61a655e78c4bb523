// Stand-in for play-services-cast MediaInfo (not served by any registry): the media the app hands
// to the stand-in cast device. b() = getContentId, i() = getCustomData, as the obfuscated callers use.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaInfo {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    final String contentId;
    int streamType = STREAM_TYPE_NONE;
    String contentType;
    MediaMetadata metadata;
    JSONObject customData;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String b() {
        return contentId;
    }

    public JSONObject i() {
        return customData;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getContentType() {
        return contentType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }
}
