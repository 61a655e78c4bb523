package msa.apps.podcastplayer.playlist;

import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;

public class PlaylistLookup {

    /**
     * The playlist with this id in the loaded tag list, or null when there is none (or the list
     * is not loaded yet).
     */
    public static Playlist findPlaylistById(long id) {
        List<Playlist> playlists = AppSettings.getTagList();
        if (playlists == null) {
            return null;
        }
        for (Playlist playlist : playlists) {
            if (playlist.getId() == id) {
                return playlist;
            }
        }
        return null;
    }
}
