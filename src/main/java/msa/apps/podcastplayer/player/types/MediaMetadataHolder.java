/*
 * Mutable holder for an episode title, podcast title, network name, duration and id, each filled
 * through its own setter. Until a setter runs, the string fields stay null and the numeric fields
 * stay 0, and no setter checks or changes its argument.
 */
package msa.apps.podcastplayer.player.types;

public class MediaMetadataHolder {
    private String episodeTitle;
    private String podcastTitle;
    private long duration;
    private long id;
    private String network;

    public String getNetwork() {
        return this.network;
    }

    public void setDuration(long aDuration) {
        this.duration = aDuration;
    }

    public void setNetwork(String aNetwork) {
        this.network = aNetwork;
    }

    public String getPodcastTitle() {
        return this.podcastTitle;
    }

    public void setId(long aID) {
        this.id = aID;
    }

    public void setPodcastTitle(String aPodcastTitle) {
        this.podcastTitle = aPodcastTitle;
    }

    public String getEpisodeTitle() {
        return this.episodeTitle;
    }

    public void setEpisodeTitle(String aEpisodeTitle) {
        this.episodeTitle = aEpisodeTitle;
    }

    public long getDuration() {
        return this.duration;
    }
}
