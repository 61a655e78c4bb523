package msa.apps.podcastplayer.f;

/**
 * An episode was removed from a podcast's lists (or unmarked). With singleEpisode, lists reload
 * only if they show that episode; without it they always reload.
 */
public class EpisodeRemovedEvent {
    private final String feedId;
    private final String episodeKey;
    private final boolean singleEpisode;

    public EpisodeRemovedEvent(String feedId, String episodeKey, boolean singleEpisode) {
        this.feedId = feedId;
        this.episodeKey = episodeKey;
        this.singleEpisode = singleEpisode;
    }

    /**
     * The uuid of the episode's podcast.
     */
    public String getFeedId() {
        return feedId;
    }

    public String getEpisodeKey() {
        return episodeKey;
    }

    public String getEpisodeId() {
        return episodeKey;
    }

    public boolean isSingleEpisode() {
        return singleEpisode;
    }

    public boolean hasEpisodeId() {
        return singleEpisode;
    }

    public boolean isFeedRemoval() {
        return singleEpisode;
    }
}
