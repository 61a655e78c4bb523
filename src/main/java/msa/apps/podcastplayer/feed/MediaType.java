/*
 * Classifies media as audio, video, text or unknown, with fixed integer codes and lookups by code
 * or MIME type.
 */
package msa.apps.podcastplayer.feed;

public enum MediaType {
    AUDIO(0),
    VIDEO(1),
    TEXT(2),
    UNKNOW(3);


    private int code;

    MediaType(int code) {
        this.code = code;
    }

    /**
     * Any code other than 0, 1 and 2 maps to UNKNOW.
     */
    public static MediaType fromCode(int code) {
        if (code == 0)
            return AUDIO;
        if (code == 1)
            return VIDEO;
        if (code == 2)
            return TEXT;
        return UNKNOW;
    }

    /**
     * Case-insensitive substring tests run in order, so "video/mp3" is AUDIO because mp3 is tested
     * before video; a null or unmatched type gives UNKNOW.
     */
    public static MediaType fromMime(String mimeType) {
        if (mimeType == null)
            return UNKNOW;
        String str = mimeType.toLowerCase();
        if (str.contains("audio"))
            return AUDIO;
        else if (str.contains("mp3"))
            return AUDIO;
        else if (str.contains("video"))
            return VIDEO;
        return UNKNOW;
    }

    public int getCode() {
        return code;
    }
}
