/*
 * Rebuilds the up-next episode list for UpNextPageFragment and pushes it into the fragment's
 * adapter. onPreExecute shows the placeholder. loadInBackground reads the current Episode, stores
 * its playlist tag id in the static UpNextPageFragment.lastUpdate, builds a list that starts at
 * that episode and compares it with the adapter's items. onPostExecute then hides the placeholder,
 * creates or refreshes the adapter, restores the scroll state and writes a summary line into the
 * fragment's emptyView; lastUpdate carries the playlist id from the first phase to the second.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import msa.apps.podcastplayer.adapter.EpisodeSwipeAdapter;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.playlist.PlaylistLookup;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistSortHelper;
import msa.apps.podcastplayer.utility.StringUtil;

class EpisodeListLoader extends LoadTask {
    final UpNextPageFragment fragment;
    private final List episodes = new LinkedList();
    /**
     * Set during the background pass only when an adapter exists and its items differ in length,
     * or in item id at some position. applyResult refreshes an existing adapter only when this is
     * true.
     */
    boolean listChanged;
    /**
     * The playlist name, appended right after the playlist label. It stays empty when no playlist
     * matches lastUpdate.
     */
    private String subtitle = "";

    EpisodeListLoader(UpNextPageFragment frag) {
        super(frag);
        fragment = frag;
        listChanged = false;
    }

    /**
     * Returns the playlist's items rotated so the current episode comes first, or with the current
     * episode put in front when it is not in the list. A playlist id of 1 loads no items, so the
     * result then holds at most the current episode.
     */
    private List buildEpisodeList(Episode current, long playlistId) {
        List source = new LinkedList();
        if (playlistId != 1L) {
            source.addAll(DatabaseManager.INSTANCE.playlistDb.getItems(PlaylistSortHelper.getSortOrder(Long.valueOf(playlistId)),
                    false, playlistId));
        }
        String selectedItemId = current.getUuid();
        if (selectedItemId != null) {
            List list = new LinkedList();
            Iterator iterator = source.iterator();
            TimedItem first = null;
            // items before the current one are moved to the end of the list
            while (iterator.hasNext()) {
                TimedItem item = (TimedItem) iterator.next();
                if (item == null) {
                    break;
                }
                if (selectedItemId.equals(item.getItemId())) {
                    first = item;
                    break;
                }
                list.add(item);
            }
            // Example: with items A B C D and C current, the prefix is A B and the list becomes C
            // D A B. A null item stops the scan; if it comes before the current one, the current
            // one counts as not found.
            if (first != null) {
                if (!list.isEmpty()) {
                    source.removeAll(list);
                    source.addAll(list);
                }
                return source;
            }
            // The current episode is not in the list, so its id is looked up as a playlist item,
            // then as an episode. If both lookups return null, the playlist items are returned
            // unchanged.
            TimedItem mediaItem = DatabaseManager.INSTANCE.playlistDb.getItemByUuid(selectedItemId);
            MediaItem episode = mediaItem;
            if (mediaItem == null) {
                episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(selectedItemId);
            }
            if (current != null && episode != null) {
                TimedItem newItem = new TimedItem(episode);
                // A missing artist is filled from the current episode's provider.
                if (newItem.getArtist() == null) {
                    newItem.setArtist(current.getProvider());
                }
                list.clear();
                list.add(newItem);
                // Example: items A B without the current episode X give X A B.
                list.addAll(source);
                return list;
            }
        }
        return source;
    }

    /**
     * Writes the label, the playlist name and, when the tag duration is not negative, a bracket
     * with the formatted duration and the episode count. Example: 3 episodes give label, name, "
     * [", duration, " & 3", the plural word and "]"; a count of 0 or 1 uses the singular word.
     * Errors, such as getString on a detached fragment, are printed and leave the old text.
     */
    private void updateSubtitle(long playlistId) {
        int count = 0;
        try {
            if (episodes != null) {
                count = episodes.size();
            }
            long duration = DatabaseManager.INSTANCE.playlistDb.getTagDuration(playlistId);
            StringBuilder bldr = new StringBuilder();
            bldr.append(this.fragment.getString(R.string.playlist)).append(this.subtitle);
            if (duration >= 0) {
                bldr.append(" [").append(StringUtil.formatElapsed(duration)).append(" & ").append(count);
                if (count > 1) {
                    bldr.append(this.fragment.getString(R.string.episodes));
                } else {
                    bldr.append(this.fragment.getString(R.string.episode));
                }
                bldr.append("]");
            }
            this.fragment.emptyView.setText(bldr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleEmptyView(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        if (!(recyclerView == null || adapter == null || adapter.getItemCount() != 0)) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void setProgressVisible(boolean visible) {
        if (fragment.placeholderView != null) {
            if (visible) {
                fragment.placeholderView.setVisibility(View.VISIBLE);
            } else {
                fragment.placeholderView.setVisibility(View.GONE);
            }
        }
    }

    protected Boolean loadInBackground(Void... params) {
        // Holds the instance lock for the whole pass. episodes is only appended to here, never
        // cleared.
        synchronized (this) {
            try {
                // A failure to load the tag list is printed and the load goes on.
                AppSettings.loadTagList(false,this.fragment.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reset to 0 first, so with no current episode the playlist lookup and the subtitle
            // use id 0.
            UpNextPageFragment.lastUpdate = 0L;
            Episode current = Episode.getInstance();
            if (current != null) {
                EpisodeSwipeAdapter.setSelectedItemId(current.getUuid());
                // The playlist tag id of the current episode decides which playlist's items are
                // loaded.
                UpNextPageFragment.lastUpdate = current.getPlaylistTagUUID();
                episodes.addAll(buildEpisodeList(current, UpNextPageFragment.lastUpdate));

            }
            PlaylistManager.INSTANCE.getPlaylistIndex();
            Playlist playlist = PlaylistLookup.findPlaylistById(UpNextPageFragment.lastUpdate);
            if (playlist != null) {
                subtitle = playlist.getName();
            }
            // With no adapter yet, listChanged stays false and applyResult builds a new adapter
            // anyway. Example: old items B A against new items A B differ at position 0, so the
            // list is marked changed.
            if (fragment.adapter != null) {
                List oldEpisodes = fragment.adapter.getItems();
                if (oldEpisodes == null || episodes.size() != oldEpisodes.size()) {
                    listChanged = true;
                } else {
                    for (int i = 0; i < episodes.size(); i++) {
                        if (!((TimedItem) this.episodes.get(i)).getItemId().equals(((TimedItem) oldEpisodes.get(i)).getItemId())) {
                            listChanged = true;
                            break;
                        }
                    }
                }
            }
        }
        // Always true; applyResult passes it to showEmptyView.
        return true;
    }

    @Override
    protected void doLoad() {
        setProgressVisible(false);
    }

    protected void applyResult(Boolean success) {
        // The placeholder is hidden before the readiness check, so it is hidden even when the
        // fragment is no longer ready.
        doLoad();
        if (fragment.isActivityReady()) {
            fragment.onHostVisible();
            fragment.showEmptyView(success.booleanValue());
            Context context;
            try {
                context = this.fragment.getContext();
                // A null context returns here, which also skips the scroll restore and the
                // subtitle.
                if (context == null) {
                    return;
                }
                // The first load creates and attaches the adapter; later loads replace its items
                // and notify it only when listChanged is set.
                if (fragment.adapter == null) {
                    fragment.setupAdapter(episodes);
                    fragment.recyclerView.setAdapter(fragment.adapter);
                } else if (listChanged) {
                    fragment.adapter.setItems(episodes);
                    fragment.adapter.notifyDataSetChanged();
                }
                toggleEmptyView(fragment.adapter, this.fragment.recyclerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // This is in its own try, so a failed scroll restore still lets the subtitle
                // update run.
                fragment.restoreScrollState();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            updateSubtitle(UpNextPageFragment.lastUpdate);
        }
    }

    /**
     * Routes the untyped task entry points to the typed methods above.
     */
    protected Object doInBackground(Object[] params) {
        return loadInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        applyResult((Boolean) result);
    }

    protected void onPreExecute() {
        setProgressVisible(true);
    }
}
