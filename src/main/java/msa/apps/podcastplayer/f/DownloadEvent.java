package msa.apps.podcastplayer.f;

/**
 * Posted when an episode was marked played or unplayed: the podcast's uuid, the episode's uuid,
 * whether it is now played, and whether it is a favourite.
 */
public class DownloadEvent {
    private final String feedId;
    private final String episodeId;
    private final boolean finished;
    private final boolean favorite;

    public DownloadEvent(String feedId, String episodeId, boolean finished, boolean favorite) {
        this.feedId = feedId;
        this.episodeId = episodeId;
        this.finished = finished;
        this.favorite = favorite;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    /**
     * True when the episode is now played.
     */
    public boolean isFinished() {
        return finished;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
