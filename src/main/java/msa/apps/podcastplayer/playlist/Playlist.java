package msa.apps.podcastplayer.playlist;

/**
 * A playlist tag: its name, its id (the tagUUID column) and its position in the tag list.
 * Playlists sort by name, ignoring case (the tag editor's A-Z order).
 */
public class Playlist implements Comparable<Playlist> {
    private String name;
    private final long id;
    private int position;

    public Playlist(String name, long id, int position) {
        this.name = name;
        this.id = id;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(Playlist another) {
        return String.CASE_INSENSITIVE_ORDER.compare(name, another.name);
    }
}
