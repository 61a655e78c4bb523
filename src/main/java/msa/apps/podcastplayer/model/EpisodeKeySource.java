/*
 * Episode key source choices coded 0 to 4; fromValue returns the constant with the matching code,
 * and AutoDetect when none matches.
 */
package msa.apps.podcastplayer.model;

public enum EpisodeKeySource {
    AutoDetect(0),
    PubDate(1),
    GUID(2),
    URL(3),
    Title(4);

    private final int value;

    EpisodeKeySource(int value) {
        this.value = value;
    }

    public static EpisodeKeySource fromValue(final int value) {
        for (EpisodeKeySource ekt : EpisodeKeySource.values())
            if (ekt.getValue() == value)
                return ekt;
        return EpisodeKeySource.AutoDetect;
    }

    public int getValue() {
        return value;
    }
}
