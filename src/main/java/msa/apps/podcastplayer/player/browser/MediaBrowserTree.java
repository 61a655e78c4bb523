/*
 * Builds the tree of media items that a MediaBrowserCompat client browses: getChildren takes a
 * parent media id and returns that node's children. The root holds three browsable category nodes,
 * plus a playable now-playing entry when an episode is current. The playlist and custom-filter
 * categories hold one browsable node per playlist or filter, and those nodes, like the downloads
 * category, hold playable episodes. All ids are built and parsed through MediaIdHelper, so each
 * branch of getChildren matches a node by the category parts of its id. Any id that carries a leaf
 * value is a playable item with no children.
 */
package msa.apps.podcastplayer.player.browser;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.bravilin.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.FilterRegistry;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.DatedItem;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.EpisodeFilter;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.utility.Logger;

public class MediaBrowserTree {
    /**
     * Converts the item to metadata and rewrites its media id to
     * __BY_PLAYLISTS__/<browseTree>|<original id>, so tree 42 and id ep7 give
     * __BY_PLAYLISTS__/42|ep7. Flag 2 is FLAG_PLAYABLE, and because the new id has a leaf value,
     * getChildren returns an empty list for it. MediaIdHelper throws IllegalArgumentException if
     * browseTree contains '/' or '|'.
     */
    private MediaBrowserCompat.MediaItem buildMediaItem(MediaItem item, String browseTree) {
        MediaMetadataCompat mediaItem = item.toMediaMetadata();
        String hierarchyAwareMediaID = MediaIdHelper.buildMediaId(mediaItem.getDescription().getMediaId(), "__BY_PLAYLISTS__", browseTree);
        return new MediaBrowserCompat.MediaItem(new MediaMetadataCompat.Builder(mediaItem)
                .putString("android.media.metadata.MEDIA_ID", hierarchyAwareMediaID).build().getDescription(), 2);
    }

    /**
     * Root nodes use flag 1, FLAG_BROWSABLE, and their ids are bare category names with no leaf,
     * which are exactly the strings getChildren compares against to expand them.
     */
    private List<MediaBrowserCompat.MediaItem> buildRootItems(Resources resources) {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        MediaBrowserCompat.MediaItem autoPlaylists = new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setMediaId("__BY_PLAYLISTS__")
                .setTitle(resources.getString(R.string.playlists))
                .setSubtitle(resources.getString(R.string.playlist))
                .setIconUri(Uri.parse("android.resource://com.bravilin.app/drawable/playlist_play_auto_48"))
                .build(), 1);
        mediaItems.add(autoPlaylists);

        MediaBrowserCompat.MediaItem autoDownloads = new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setMediaId("__BY_DOWNLOADS__")
                .setTitle(resources.getString(R.string.downloads))
                .setSubtitle(resources.getString(R.string.episode))
                .setIconUri(Uri.parse("android.resource://com.bravilin.app/drawable/download_auto_48dp"))
                .build(), 1);
        mediaItems.add(autoDownloads);

        MediaBrowserCompat.MediaItem autoFilters = new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setMediaId("__BY_CUSTOM_FILTERS__")
                .setTitle(resources.getString(R.string.smart_list))
                .setSubtitle(resources.getString(R.string.automotive))
                .setIconUri(Uri.parse("android.resource://com.bravilin.app/drawable/extension_holo_48dp"))
                .build(), 1);
        mediaItems.add(autoFilters);

        // check the currently playing episode and add it to the list.
        try {
            Episode currentEpisode = Episode.getInstance();
            if (currentEpisode != null) {
                // lookup the episode in the database;
                MediaItem episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(currentEpisode.getUuid());
                // The tree name nowPlaying gives this entry an id of the form
                // __BY_PLAYLISTS__/nowPlaying|<episode id>.
                MediaBrowserCompat.MediaItem nowPlaying = buildMediaItem(episode, "nowPlaying");
                mediaItems.add(nowPlaying);
            }
        } catch (Exception ex) {
            // Any exception raised in the try block, including one from the database lookup or
            // from building the item, is printed here, and the root still returns its three
            // category nodes.
            ex.printStackTrace();
        }

        return mediaItems;
    }

    /**
     * loadTagList runs before getTagList reads the list. Each playlist becomes a browsable node
     * whose id has no leaf, so playlist 42 gives __BY_PLAYLISTS__/42, which getChildren later
     * parses back to the number 42.
     */
    private List<MediaBrowserCompat.MediaItem> buildPlaylistItems(Resources resources, Context context) {
        AppSettings.loadTagList(false, context);
        ArrayList<Playlist> playlists = AppSettings.getTagList();

        List<MediaBrowserCompat.MediaItem> data = new ArrayList<>();
        for (Playlist playlist : playlists) {
            MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                    .setMediaId(MediaIdHelper.buildMediaId(null, "__BY_PLAYLISTS__", Long.toString(playlist.getId())))
                    .setTitle(playlist.getName())
                    .build(), 1);
            data.add(item);
        }
        return data;
    }

    /**
     * The registry is loaded before its filters are read. Each filter becomes a browsable node
     * with the id __BY_CUSTOM_FILTERS__/<filter uuid>. Each entry is cast to EpisodeFilter, so an
     * entry of another type throws ClassCastException, and a uuid containing '/' or '|' makes
     * buildMediaId throw.
     */
    private List<MediaBrowserCompat.MediaItem> buildCustomFilterItems(Resources resources) {
        FilterRegistry.Instance.load();

        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();

        // Build custom filters
        for (Object entry : FilterRegistry.Instance.getFilters()) {
            EpisodeFilter filter = (EpisodeFilter) entry;
            MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                    .setMediaId(MediaIdHelper.buildMediaId(null, "__BY_CUSTOM_FILTERS__", filter.getUuid()))
                    .setTitle(filter.getName())
                    .build(), 1);
            items.add(item);
        }
        return items;
    }

    /**
     * Returns a new list on each call. An id with a leaf value returns an empty list. An id that
     * matches no branch also returns an empty list, after a warning is logged.
     */
    public List<MediaBrowserCompat.MediaItem> getChildren(String mediaId, Resources resources, Context context) {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        // An id containing '|' names a playable episode, which has no children.
        if (!MediaIdHelper.hasNoValue(mediaId)) {
            return mediaItems;
        }

        if ("__ROOT__".equals(mediaId)) {
            mediaItems.addAll(buildRootItems(resources));

        } else if ("__BY_PLAYLISTS__".equals(mediaId)) {
            mediaItems.addAll(buildPlaylistItems(resources, context));

        } else if (mediaId.startsWith("__BY_PLAYLISTS__")) {
            // The exact match above must be tested first, because the bare category id also starts
            // with this prefix but has only one category part, so index 1 would throw. For
            // __BY_PLAYLISTS__/42 the parts are [__BY_PLAYLISTS__, 42].
            String categoryType = MediaIdHelper.getCategories(mediaId)[1];
            // Long.valueOf throws NumberFormatException if the second part is not a number.
            long listUUID = Long.valueOf(categoryType);

            List<TimedItem> items = PlaylistManager.INSTANCE.loadItems(listUUID);
            for (TimedItem item : items) {
                // The playlist id string becomes the tree name, so each child gets an id of the
                // form __BY_PLAYLISTS__/42|<item id>.
                MediaBrowserCompat.MediaItem track = buildMediaItem(item, categoryType);
                mediaItems.add(track);
            }
        } else if ("__BY_DOWNLOADS__".equals(mediaId)) {
            // Episodes come back in the order given by the download-list sort setting, and each
            // one is tagged with the tree name downloads.
            Collection<DatedItem> episodes = DatabaseManager.INSTANCE.downloadDb.queryDownloads(AppSettings.getDownloadListSort(), null);
            for (DatedItem e : episodes) {
                MediaBrowserCompat.MediaItem track = buildMediaItem(e, "downloads");
                mediaItems.add(track);
            }

        } else if ("__BY_CUSTOM_FILTERS__".equals(mediaId)) {
            mediaItems.addAll(buildCustomFilterItems(resources));
        } else if (mediaId.startsWith("__BY_CUSTOM_FILTERS__")) {
            // The same ordering rule applies here: the bare filters id is handled above, so index
            // 1 exists. Part 1 is the filter uuid, which is looked up in the registry, and the
            // resulting filter is passed to the episode query.
            String categoryType = MediaIdHelper.getCategories(mediaId)[1];

            EpisodeFilter filter = FilterRegistry.Instance.getFilter(categoryType);
            List<MediaItem> items = DatabaseManager.INSTANCE.episodeDb.queryEpisodes(filter, null);
            for (MediaItem item : items) {
                MediaBrowserCompat.MediaItem track = buildMediaItem(item, categoryType);
                mediaItems.add(track);
            }

        } else {
            Logger.warn("Skipping unmatched mediaId: " + mediaId);
        }

        return mediaItems;
    }
}
