package msa.apps.podcastplayer.youtube.api;

/**
 * One entry read from a YouTube feed: a video, or (from YouTubeClient.fetchChannel and
 * fetchPlaylists) the channel or playlist itself, whose id is then the normalized source id and
 * whose description is the feed's author.
 */
public class VideoEntry {
    private String videoId;
    private String title;
    private String description;
    private String published;
    private String thumbnailUrl;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * The title: the pick list shows entries by toString.
     */
    @Override
    public String toString() {
        return title;
    }
}
