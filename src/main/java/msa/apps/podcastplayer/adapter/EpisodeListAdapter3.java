/*
 * Shows playlist episodes in a swipeable RecyclerView list and lets the user reorder them by
 * dragging. items holds the TimedItems shown, and ids mirrors it with each item's uuid, so lookups
 * by url need no item scan; setItems and onItemMove keep the two in step. The play position and
 * download progress drawn in each row come first from static caches keyed by uuid, which are
 * filled from outside through cachePosition and cacheProgress. When nothing is cached they fall
 * back to the item's own values. The playing url, the selection set and both caches are static, so
 * every instance shares them, and building an adapter or changing the playing url clears both
 * caches.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.selection.CheckedEpisodeSet;
import msa.apps.podcastplayer.adapter.touch.ItemDismissListener;
import msa.apps.podcastplayer.adapter.touch.ItemTouchListener;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.f.EmptyNotice;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistSortHelper;
import msa.apps.podcastplayer.playlist.PlaylistSortOrder;
import msa.apps.podcastplayer.utility.Logger;

public class EpisodeListAdapter3 extends SwipeListAdapter implements ItemTouchListener {
    /**
     * bindHolder compares this, ignoring case, with each item's uuid to pick the row that shows
     * the loader animation.
     */
    private static String playingUrl;
    /**
     * Checked state read by bindHolder for each row's checkbox while the paused flag puts rows
     * into selection mode.
     */
    private static CheckedEpisodeSet selectionManager = new CheckedEpisodeSet();
    // Cached play and download progress, keyed by episode url
    private static HashMap positionCache = new HashMap();
    private static HashMap progressCache = new HashMap();
    /**
     * Episode urls in item order, used by getPosition and containsUrl. The constructor and
     * setItems fill it.
     */
    private final List ids = new LinkedList();
    /**
     * Package-private so DragGripTouchListener can reach it; it may be null, and the listener then
     * does nothing.
     */
    ItemDismissListener touchListener;
    private List items;
    private Context context;

    /**
     * items2 may be null; getItemCount then reports 0 and getItem returns null.
     */
    public EpisodeListAdapter3(Context context2, List items2, ItemDismissListener listener) {
        this.context = context2;
        this.items = items2;
        this.touchListener = listener;
        setItems(items2);
        positionCache.clear();
        progressCache.clear();
    }

    /**
     * Returns the cached value for the episode's uuid, or episode.getSizeBytes() when nothing is
     * cached. Any exception, such as a cached value that is not an Integer, is printed and yields
     * the fallback read so far (0 if reading it failed).
     */
    private int getCachedPosition(PodcastItem episode) {
        int defaultPosition = 0;
        try {
            String url = episode.getUuid();
            defaultPosition = episode.getSizeBytes();
            Object pos = positionCache.get(url);
            if (pos == null) {
                return defaultPosition;
            }
            return (Integer) pos;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultPosition;
        }
    }

    /**
     * bindHolder shows this value as a whole percentage, so 42 becomes "42%". It lasts until
     * setPlayingUrl or a new adapter clears the cache.
     */
    public static void cachePosition(String id, int pos) {
        positionCache.put(id, pos);
    }

    /**
     * Read back by getDownloadProgress on a 0 to 1000 scale, so 537 shows as "53.7%". setItems,
     * setPlayingUrl and the constructor clear it.
     */
    public static void cacheProgress(String id, int pos) {
        progressCache.put(id, pos);
    }

    // Shifts the playlist order values along the range between the two positions and maps
    // each changed item to its new list position; returns null on failure.
    private Map computeShiftedPositions(int from, int to) {
        HashMap result = null;
        try {
            result = new HashMap();
            TimedItem fromItem = getItem(from);
            int id1 = fromItem.getPlaylistOrder();
            TimedItem toItem = getItem(to);
            int position1 = toItem.getPlaylistOrder();
            fromItem.setPlaylistOrder(position1);
            result.put(fromItem, to);
            int currentId;
            int currentPos;
            TimedItem currentItem;
            // Each slot keeps its order value while items shift. With from=1, to=3 and orders a,
            // b, c at positions 1, 2, 3, the moved item takes c and maps to 3, the item at 2 takes
            // a and maps to 1, and the item at 3 takes b and maps to 2. With from > to the loop
            // walks downward and gives the same kind of result.
            if (from > to) {
                currentId = id1;
                currentPos = from - 1;
                while (true) {
                    if (currentPos < to) {
                        break;
                    }
                    currentItem = currentPos != to ? getItem(currentPos) : toItem;
                    int idTmp2 = currentItem.getPlaylistOrder();
                    currentItem.setPlaylistOrder(currentId);
                    result.put(currentItem, currentPos + 1);
                    currentId = idTmp2;
                    currentPos--;
                }
            } else {
                currentId = id1;
                currentPos = from + 1;
                while (true) {
                    if (currentPos > to) {
                        break;
                    }
                    currentItem = currentPos != to ? getItem(currentPos) : toItem;
                    int idTmp3 = currentItem.getPlaylistOrder();
                    currentItem.setPlaylistOrder(currentId);
                    result.put(currentItem, currentPos - 1);
                    currentId = idTmp3;
                    currentPos++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static CheckedEpisodeSet getSelectionManager() {
        return selectionManager;
    }

    /**
     * Clears both caches, so rows fall back to each item's own values until new ones are cached.
     */
    public static void setPlayingUrl(String url) {
        playingUrl = url;
        positionCache.clear();
        progressCache.clear();
    }

    public static String getPlayingUrl() {
        return playingUrl;
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    protected int getDownloadProgress(TimedItem item, String id) {
        int defaultProgress = 0;
        try {
            defaultProgress = item.getDownloadProgress();
            Object progress = progressCache.get(id);
            if (progress == null) {
                return defaultProgress;
            }
            return (Integer) progress;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultProgress;
        }
    }

    /**
     * Returns null, not an empty collection, when no positions are given. Entries of -1 are
     * skipped, and any other position outside the list throws from items.get.
     */
    public Collection getEpisodeUrls(int... positions) {
        if (positions == null || positions.length == 0) {
            return null;
        }
        Collection list = new LinkedList();
        for (int p : positions) {
            if (p != -1) {
                list.add(getItem(p).getUuid());
            }
        }
        return list;
    }

    public EpisodeViewHolder2 createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_item, parent, false);
        return new EpisodeViewHolder2(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EpisodeViewHolder2) holder, position);
    }

    /**
     * Rebuilds ids in item order; a null list leaves ids empty. Only progressCache is cleared
     * here, so cached play positions survive a new item list.
     */
    public void setItems(List items2) {
        this.items = items2;
        this.ids.clear();
        if (items2 != null) {
            for (TimedItem i : (List<TimedItem>) items2) {
                this.ids.add(i.getUuid());
            }
        }
        progressCache.clear();
    }

    /**
     * If getItem throws, for example for a position past the end, the exception is logged and the
     * recycled row keeps its old content.
     */
    public void bindHolder(EpisodeViewHolder2 holder, int position) {
        TimedItem item;
        try {
            item = getItem(position);
        } catch (Exception e) {
            Logger.info("getView Exception:" + e.toString());
            return;
        }
        if (item == null) {
            return;
        }
        boolean playing = false;
        try {
            if (playingUrl != null && playingUrl.equalsIgnoreCase(item.getUuid())) {
                playing = true;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The playing row shows the loader only while the playback controller exists and is
        // actively playing; every other row hides it.
        if (playing) {
            holder.loaderView.setVisibility(View.VISIBLE);
            PlaybackController2 mediaPlayer = PlaybackController2.getInstance();
            if (mediaPlayer == null || !mediaPlayer.isActivelyPlaying()) {
                holder.loaderView.setVisibility(View.GONE);
            } else {
                holder.loaderView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.loaderView.setVisibility(View.INVISIBLE);
            holder.loaderView.setVisibility(View.GONE);
        }
        // The paused flag switches rows into selection mode: swiping is off, the checkbox shows
        // the selection state, and the drag grip is hidden.
        if (AppSettings.getPausedFlag()) {
            holder.swipeLayout.setSwipeEnabled(false);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectionManager.isSelected(item.getUuid()));
            holder.dragGrip.setVisibility(View.GONE);
        } else {
            holder.swipeLayout.setSwipeEnabled(true);
            holder.checkBox.setVisibility(View.GONE);
            holder.dragGrip.setVisibility(View.VISIBLE);
        }
        String url = item.getUuid();
        holder.rowView.setTag(url);
        holder.swipeLayout.setTag(url);
        holder.titleText.setText(item.getEpisodeTitle());
        holder.subtitleText.setText(item.getSubtitle());
        holder.dateText.setText(item.getPublishDate());
        String mediaType = item.getMediaInfo();
        MediaType type = item.getMediaType();
        if (type == MediaType.AUDIO) {
            holder.mediaTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.glyphicons_432_headphones, 0, 0, 0);
        } else if (type == MediaType.VIDEO) {
            holder.mediaTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_circle_filled_white_18dp, 0, 0, 0);
        } else {
            holder.mediaTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.mediaTypeText.setCompoundDrawablePadding(8);
        holder.mediaTypeText.setText(mediaType);
        int position_percent = getCachedPosition(item);
        holder.progressPie.setProgress(position_percent);
        holder.percentText.setText(String.format("%s%%", new Object[]{Integer.valueOf(position_percent)}));
        // Download progress is on a 0 to 1000 scale. A downloaded item is forced to 1000 and an
        // item with no download to 0, and anything outside 0..1000 shows "--%".
        int downloadProgress = getDownloadProgress(item, url);
        if (item.isDownloaded()) {
            downloadProgress = 1000;
        } else if (item.hasNoDownload()) {
            downloadProgress = 0;
        }
        if (downloadProgress < 0 || downloadProgress > 1000) {
            holder.downloadPie.setProgress(0);
            holder.downloadPercentText.setText("--%");
        } else {
            holder.downloadPie.setProgress(downloadProgress);
            // Multiplying by 0.1 turns the 0 to 1000 scale into a percentage with one decimal, so
            // 1000 shows "100.0%" and 537 shows "53.7%".
            holder.downloadPercentText.setText(String.format("%.1f%%", new Object[]{Double.valueOf(((double) downloadProgress) * 0.1d)}));
        }
        if (item != null) {
            String imageUrl = item.getArtworkUrl(AppSettings.getDisplayEpisodeArtwork());
            ImageLoaderBuilder.create(this.context).setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId()).setUrl(imageUrl).build().load(holder.artworkView);
        }
        // All listeners are rebuilt on each bind and capture this position, so a row must be
        // rebound after it moves.
        holder.dragGrip.setOnTouchListener(new DragGripTouchListener(this, holder));
        holder.playButton.setOnClickListener(new SwipeFirstClickListener(this, holder, position));
        holder.archiveButton.setOnClickListener(new SwipeSecondClickListener(this, holder, position));
        holder.shareButton.setOnClickListener(new SwipeThirdClickListener(this, holder, position));
        setupSwipeLayout(R.id.bottom_wrapper, R.id.rowView, holder.swipeLayout, position);
        mItemManger.bindView(holder.itemView, position);
    }

    /**
     * Exact, case-sensitive match against ids, unlike the case-insensitive playing-url check in
     * bindHolder.
     */
    public boolean containsUrl(String url) {
        return this.ids.contains(url);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // ids moves the url across the range, matching how items shift via
        // computeShiftedPositions.
        if (fromPosition != toPosition && this.items != null && !this.items.isEmpty()) {
            // ids is reordered before the items, and stays reordered even when
            // computeShiftedPositions returns null or an empty map; that early return also skips
            // the notify calls below.
            this.ids.add(toPosition, this.ids.remove(fromPosition));
            Map entries = computeShiftedPositions(fromPosition, toPosition);
            if (entries == null || entries.isEmpty()) {
                return true;
            }
            for (TimedItem i : (Set<TimedItem>) entries.keySet()) {
                this.items.set((Integer) entries.get(i), i);
            }
            // Only the items whose playlist order changed are passed to PlaylistManager, not the
            // whole list.
            PlaylistManager.INSTANCE.updatePlaylists(entries.keySet(), false);
        }
        // Besides the move, both end positions are refreshed so their rows are rebound and their
        // click listeners get the new positions.
        notifyItemMoved(fromPosition, toPosition);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
        return true;
    }

    @Override
    public int getPosition(String id) {
        // Index of the uuid in ids, which follows item order, or -1 when it is absent.
        int position = this.ids.indexOf(id);
        return position == -1 ? -1 : position;
    }

    @Override
    public void onItemSwiped(int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public List getItems() {
        return items;
    }

    /**
     * Runs once the drag ends. If the item really moved, the current playlist tag's sort order
     * becomes MANUALLY and an EmptyNotice is posted on the default EventBus; a drop at the same
     * position changes nothing.
     */
    @Override
    public boolean onItemMoveFinished(int fromPosition, int toPosition) {
        if (fromPosition != toPosition && this.items != null && !this.items.isEmpty()) {
            PlaylistSortHelper.setSortOrder(AppSettings.getPlaylistTagUuid(), PlaylistSortOrder.MANUALLY, context);
            org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyNotice());
        }
        return true;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeRowView;
    }

    /**
     * Returns null when there is no list; a position outside the list throws from List.get.
     */
    public TimedItem getItem(int i) {
        if (this.items == null) {
            return null;
        }
        return (TimedItem) this.items.get(i);
    }
}
