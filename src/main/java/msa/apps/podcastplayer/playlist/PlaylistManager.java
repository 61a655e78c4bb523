package msa.apps.podcastplayer.playlist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.player.PlayerUtils;

/**
 * The playlists over PlaylistDb: add, remove, reorder and load a tag's items, and pick what plays
 * after an episode.
 */
public enum PlaylistManager {
    INSTANCE;

    /**
     * Tag id of the built-in playlist that played episodes move to.
     */
    private static final long PLAYED_PLAYLIST_ID = 1L;

    /**
     * The items loadPlaylist read for loadedTagId, used once by the next getPlaylistForPlayback
     * for that tag.
     */
    private List<TimedItem> loadedItems;
    private long loadedTagId;

    /**
     * Puts each episode into its playlist; an episode already in another playlist moves.
     */
    public void addPlaylists(Collection<PlaylistRef> refs) {
        DatabaseManager.INSTANCE.playlistDb.addItems(refs);
    }

    /**
     * Takes the episodes out of every playlist.
     */
    public void deletePlaylists(Collection<String> uuids) {
        DatabaseManager.INSTANCE.playlistDb.removeItems(uuids);
    }

    /**
     * Saves the items' positions; with reorder, items whose index is -1 go to the end.
     */
    public void updatePlaylists(Collection<TimedItem> items, boolean reorder) {
        DatabaseManager.INSTANCE.playlistDb.saveItems(items, reorder);
    }

    /**
     * The tag's items in its sort order. The stored positions are renumbered to that order, so a
     * later manual move starts from what is shown.
     */
    public List<TimedItem> loadItems(long tagId) {
        return DatabaseManager.INSTANCE.playlistDb.getItems(PlaylistSortHelper.getSortOrder(tagId), true, tagId);
    }

    /**
     * Uuids of the tag's episodes.
     */
    public Collection<String> getPlaylistItems(long tagId) {
        return DatabaseManager.INSTANCE.playlistDb.getUuidsForTag(tagId);
    }

    /**
     * Recounts the playlists and returns the number of entries, the played playlist left out.
     */
    public int getPlaylistIndex() {
        DatabaseManager.INSTANCE.playlistDb.refreshCounts();
        return DatabaseManager.INSTANCE.playlistDb.getCount();
    }

    /**
     * Reads the tag's items now, before the episode uuid leaves the playlist, so that
     * getPlaylistForPlayback still finds what came after it.
     */
    public synchronized void loadPlaylist(String uuid, long tagId) {
        loadedItems = DatabaseManager.INSTANCE.playlistDb.getItems(PlaylistSortHelper.getSortOrder(tagId), false, tagId);
        loadedTagId = tagId;
    }

    /**
     * The episodes that may play after uuid, in the order to try them: those after it in the
     * tag's order (all of them when uuid is not in the playlist), or in shuffle mode all the
     * others in random order.
     */
    public synchronized List<TimedItem> getPlaylistForPlayback(String uuid, long tagId) {
        List<TimedItem> items = loadedItems;
        if (items == null || loadedTagId != tagId) {
            items = DatabaseManager.INSTANCE.playlistDb.getItems(PlaylistSortHelper.getSortOrder(tagId), false, tagId);
        }
        loadedItems = null;

        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (uuid != null && uuid.equals(items.get(i).getUuid())) {
                index = i;
                break;
            }
        }
        List<TimedItem> result = new ArrayList<>(items);
        if (PlayerUtils.isShuffleMode()) {
            if (index != -1) {
                result.remove(index);
            }
            Collections.shuffle(result);
            return result;
        }
        return new ArrayList<>(result.subList(index + 1, result.size()));
    }

    /**
     * Moves the episode out of its playlists into the played playlist.
     */
    public void createPlaylist(String uuid) {
        DatabaseManager.INSTANCE.playlistDb.addItems(Collections.singletonList(new PlaylistRef(uuid, PLAYED_PLAYLIST_ID)));
    }
}
