package msa.apps.podcastplayer.events;

/**
 * An episode of the shown lists finished downloading; the key is the episode's uuid.
 */
public class EpisodeListEvent {
    private final String episodeKey;

    public EpisodeListEvent(String episodeKey) {
        this.episodeKey = episodeKey;
    }

    public String getEpisodeKey() {
        return episodeKey;
    }
}
