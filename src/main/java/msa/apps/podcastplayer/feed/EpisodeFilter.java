/*
 * Maps each episode filter to a stable integer code that fromCode turns back into a constant, with
 * toString giving the display label.
 */
package msa.apps.podcastplayer.feed;

/**
 * Episode filter.
 */
public enum EpisodeFilter {
    All(0), Unplayed(1), Played(2), Favorited(3), Downloaded(4), Deleted(5);

    /**
     * Linear scan over all constants; an unknown code such as 9 falls back to All.
     */
    public static EpisodeFilter fromCode(int code) {
        for (EpisodeFilter et : EpisodeFilter.values()) {
            if (et.getCode() == code) {
                return et;
            }
        }
        return All;
    }

    private int code;

    EpisodeFilter(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Labels differ from the constant names for codes 1 and 3; code 0 falls through to All.
        if (code == 1)
            return "New";
        else if (code == 3)
            return "Favorite";
        else if (code == 2)
            return "Played";
        else if (code == 4)
            return "Downloaded";
        else if (code == 5)
            return "Deleted";
        return "All";
    }
}
