package msa.apps.podcastplayer.player.types;

/**
 * Plain mutable holder. Unset strings stay null and unset numbers stay 0.
 */
public class MediaMetadataHolder {
    private String album;
    private String artist;
    private long duration;
    private long id;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public void setDuration(long aDuration) {
        this.duration = aDuration;
    }

    public void setTitle(String aTitle) {
        this.title = aTitle;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setId(long aID) {
        this.id = aID;
    }

    public void setArtist(String aArtist) {
        this.artist = aArtist;
    }

    public String getAlbum() {
        return this.album;
    }

    public void setAlbum(String aAlbum) {
        this.album = aAlbum;
    }

    public long getDuration() {
        return this.duration;
    }
}
