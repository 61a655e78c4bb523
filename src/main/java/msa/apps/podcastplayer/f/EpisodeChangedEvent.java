package msa.apps.podcastplayer.f;

/**
 * An episode's state (such as favourite) changed. source names the screen that made the change,
 * so that screen can skip its own event.
 */
public class EpisodeChangedEvent {
    private final String episodeId;
    private final boolean favorite;
    private final String source;

    public EpisodeChangedEvent(String episodeId, boolean favorite, String source) {
        this.episodeId = episodeId;
        this.favorite = favorite;
        this.source = source;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getEpisodeUuid() {
        return episodeId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getSource() {
        return source;
    }

    public String getSourceScreen() {
        return source;
    }
}
