/*
 * Lists the two episode orderings, each with an int code stored in filter JSON; fromValue maps
 * unknown codes to ByPodcast.
 */
package msa.apps.podcastplayer.model2;

public enum EpisodeOrdering {
    ByPodcast(0), ByPubDate(1);

    private int value;

    EpisodeOrdering(int value) {
        this.value = value;
    }

    public static EpisodeOrdering fromValue(int value) {
        for (EpisodeOrdering type : values()) {
            if (type.getValue() == value)
                return type;
        }
        return ByPodcast;
    }

    public int getValue() {
        return value;
    }
}
