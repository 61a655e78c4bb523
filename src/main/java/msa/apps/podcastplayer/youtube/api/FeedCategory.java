package msa.apps.podcastplayer.youtube.api;

/**
 * Kinds of YouTube sources. The id is the position in the source spinner; the prefix marks a
 * normalized source id (YouTubeClient.normalizeUrl), and both prefixes have the same length.
 */
public enum FeedCategory {
    Channels(0, "[@ytc]"),
    Playlists(1, "[@ytp]");

    private final int id;
    private final String prefix;

    FeedCategory(int id, String prefix) {
        this.id = id;
        this.prefix = prefix;
    }

    /**
     * Unknown ids give Channels.
     */
    public static FeedCategory fromId(int id) {
        for (FeedCategory c : values()) {
            if (c.id == id) {
                return c;
            }
        }
        return Channels;
    }

    public int getId() {
        return id;
    }

    public String getPrefix() {
        return prefix;
    }
}
