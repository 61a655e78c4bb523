package msa.apps.podcastplayer.playlist;

/**
 * An episode to put into a playlist: the episode uuid (getName) and the playlist tag id (getId).
 */
public class PlaylistRef {
    private final String name;
    private final long id;

    public PlaylistRef(String episodeUuid, long tagId) {
        this.name = episodeUuid;
        this.id = tagId;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
}
