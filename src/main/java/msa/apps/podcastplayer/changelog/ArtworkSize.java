/*
 * Lists artwork uses, each pairing a size number with a resource id that is fixed at construction
 * and readable only through the getters.
 */
package msa.apps.podcastplayer.changelog;

public enum ArtworkSize {
    /**
     * The two 64 entries share one resource id, the 120 and 140 entries share another, and
     * HDArtwork has its own.
     */
    ListThumbnailArtwork(64, 2130837681),
    NotificationCompactArtwork(64, 2130837681),
    NotificationLargeArtwork(120, 2130837680),
    ThumbnailArtwork(120, 2130837680),
    GridThumbnailArtwork(140, 2130837680),
    HDArtwork(600, 2130837679);

    private int size;
    private int resId;

    ArtworkSize(int size, int resId) {
        setSize(size);
        setResId(resId);
    }

    private void setSize(int size) {
        this.size = size;
    }

    private void setResId(int resId) {
        this.resId = resId;
    }

    public int getSize() {
        return size;
    }

    public int getResId() {
        return resId;
    }
}
