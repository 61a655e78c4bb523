/*
 * Feed kinds with integer codes; when no code matches, fromValue falls back to PODCAST rather than
 * UNKNOW, so fromValue(9) gives PODCAST.
 */
package msa.apps.podcastplayer.model;

public enum FeedType {
    PODCAST(0),
    YOUTUBE(1),
    VIRTUALPODCAST(2),
    VIRTUALPODCAST_READ_SUB_DIRECTORY(3),
    UNKNOW(4);

    FeedType(final int v){
        this.value = v;
    }
    private int value;

    public static FeedType fromValue(final int v) {
        for (FeedType fm: FeedType.values()) {
            if (fm.getValue() == v) {
                return fm;
            }
        }
        return FeedType.PODCAST;
    }

    public int getValue() {return this.value;}

    /**
     * True for codes 2 and 3, the two VIRTUALPODCAST kinds.
     */
    public boolean isVirtual() {
        return (this.value == VIRTUALPODCAST.getValue()) || (this.value == VIRTUALPODCAST_READ_SUB_DIRECTORY.getValue());
    }

    /**
     * Local-folder podcasts are the virtual ones.
     */
    public boolean isLocal() {
        return isVirtual();
    }
}
