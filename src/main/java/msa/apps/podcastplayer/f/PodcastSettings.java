/*
 * Holds one podcast with three fixed flags for downloading new episodes, auto-play and deleting
 * old ones.
 */
package msa.apps.podcastplayer.f;

public class PodcastSettings {
    private final msa.apps.podcastplayer.model.Podcast podcast;
    private final  boolean downloadNew;
    private final boolean autoPlay;
    private final boolean deleteOld;

    public PodcastSettings(msa.apps.podcastplayer.model.Podcast podcast, boolean downloadNew, boolean autoPlay, boolean deleteOld) {
        // The first two flags are stored crosswise, and isDownloadNew reads autoPlay while
        // isAutoPlay reads downloadNew, so each getter returns its own constructor argument.
        this.autoPlay = downloadNew;
        this.podcast = podcast;
        this.downloadNew = autoPlay;
        this.deleteOld =  deleteOld;
    }

    public msa.apps.podcastplayer.model.Podcast getPodcast() {
        return podcast;
    }

    public boolean isDownloadNew() {
        return autoPlay;
    }

    public boolean isAutoPlay() {
        return downloadNew;
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }

}
