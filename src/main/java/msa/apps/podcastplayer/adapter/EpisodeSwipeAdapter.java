/*
 * Binds a list of timed episode items into the swipe rows of a RecyclerView. setItems stores the
 * list and rebuilds a parallel list of unique ids, which getPosition and containsItemId search, so
 * ids and positions stay aligned only while the items change through setItems. The constructor
 * stores the list but leaves the id list empty, so id lookups return -1 until setItems is called.
 * Binding highlights the row whose id matches a selected id shared by all instances, fills in the
 * text, type icon and artwork, and disables swiping before registering click handlers through the
 * parent adapter.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

import msa.apps.podcastplayer.adapter.selection.CheckedEpisodeSet;
import msa.apps.podcastplayer.adapter.touch.ItemDismissListener;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model2.TimedItem;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.utility.ThemeColors;

public class EpisodeSwipeAdapter extends SwipeListAdapter {
    private List<? extends TimedItem> items;

    private Context context;

    /**
     * Unique ids in the same order as items; indexOf on this LinkedList makes each lookup linear
     * in the list size.
     */
    private final List<String> itemIds = new LinkedList();

    /**
     * Static, so a single selected id is shared by every adapter instance; binding compares it
     * with each item's id, ignoring case.
     */
    private static String selectedItemId;

    private static CheckedEpisodeSet manager = new CheckedEpisodeSet();

    private ItemDismissListener listener;

    public EpisodeSwipeAdapter(Context context, List<? extends TimedItem> items, ItemDismissListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.itemIds.clear();
    }

    public static void setSelectedItemId(String selectedItemId) {
        EpisodeSwipeAdapter.selectedItemId = selectedItemId;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 2131755331;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * A null list clears both the items and the id index, after which getItemCount returns 0; no
     * change notification is sent here.
     */
    public void setItems(List<? extends TimedItem> completeItems) {
        this.items = completeItems;
        this.itemIds.clear();
        if (completeItems != null) {
            for (TimedItem item : completeItems) {
                this.itemIds.add(item.getUniqueId());
            }
        }
    }

    public List<? extends TimedItem> getItems() {
        return items;
    }

    public TimedItem getItem(int position) {
        if (items == null) {
            return null;
        }
        // An out-of-range position throws here; bindHolder catches that, logs it and leaves the
        // row unbound.
        return items.get(position);
    }

    public boolean containsItemId(String itemId) {
        return this.itemIds.contains(itemId);
    }

    @Override
    public int getPosition(String itemId) {
        // Overrides the parent's map lookup with the id list, so entries added through putPosition
        // are not consulted by this adapter.
        int position = this.itemIds.indexOf(itemId);
        if (position == -1) {
            return -1;
        }
        return position;
    }

    public SwipeViewHolder createHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(2130903227, viewGroup, false);
        return new SwipeViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SwipeViewHolder) holder, position);
    }

    public void bindHolder(SwipeViewHolder viewHolder, int position) {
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

        boolean selected = false;

        try {
            // The match ignores case: a selected id "ABC" highlights the item whose id is "abc".
            if (selectedItemId != null && selectedItemId.equalsIgnoreCase(item.getUniqueId())) {
                selected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selected) {
            viewHolder.itemView.setBackgroundColor(ThemeColors.getPrimaryColor());
        } else {
            // Color 0 clears the highlight, which a recycled view may still carry from the row it
            // showed before.
            viewHolder.itemView.setBackgroundColor(0);
        }

        // These rows cannot be swiped open, but setupSwipeLayout below still wires their click and
        // long click.
        viewHolder.swipeLayout.setSwipeEnabled(false);

        String unique = item.getUniqueId();
        // Both the content view and the swipe layout are tagged with the item's unique id.
        viewHolder.contentView.setTag(unique);
        viewHolder.swipeLayout.setTag(unique);

        String title = item.getTitle();
        viewHolder.titleView.setText(title);

        String subtitle = item.getSubtitle();
        viewHolder.subtitleView.setText(subtitle);

        // The duration label is filled from getLinkUrl.
        String duration = item.getLinkUrl();
        viewHolder.durationView.setText(duration);

        String type = item.getTypeText();
        MediaType mediaType = item.getMediaType();
        // Audio and video get a leading icon; any other type, null included, clears the drawables
        // so a recycled view drops its old icon.
        if (mediaType == MediaType.AUDIO) {
            viewHolder.typeView.setCompoundDrawablesWithIntrinsicBounds(2130837792, 0, 0, 0);
        } else if (mediaType == MediaType.VIDEO) {
            viewHolder.typeView.setCompoundDrawablesWithIntrinsicBounds(2130838221, 0, 0, 0);
        } else {
            viewHolder.typeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        viewHolder.typeView.setCompoundDrawablePadding(8);
        viewHolder.typeView.setText(type);

        if (item != null) {
            String url = item.getDescriptionOrCover(AppSettings.getDisplayEpisodeArtwork());
            ImageLoaderBuilder.create(this.context).setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId()).setUrl(url).build().load(viewHolder.artworkView);
        }

        // Ids of 0 fail the greater-than-zero checks in setupSwipeLayout, so no drag edges are
        // added; only the show mode, the swipe listener and the click handlers are set.
        setupSwipeLayout(0, 0, viewHolder.swipeLayout, position);

        // Registers the row with the swipe library's item manager, whose closeAllItems is called
        // by dispatchSwipeAction.
        mItemManger.bindView(viewHolder.itemView, position);
    }
}
