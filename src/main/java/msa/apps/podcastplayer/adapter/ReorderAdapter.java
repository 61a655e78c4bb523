/*
 * Shows a list of podcasts as draggable rows and saves a new order when a drag ends. While
 * dragging, onItemMove only moves rows on screen. onItemMoveFinished then shifts the order values
 * of each podcast between the start and end positions, writes each of those podcasts to its new
 * index, and saves the changed podcasts through the database manager. Each bound row's drag grip
 * reports a touch-down to the dismiss listener.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import msa.apps.podcastplayer.adapter.touch.ItemDismissListener;
import msa.apps.podcastplayer.adapter.touch.ItemTouchListener;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model.Podcast;

public class ReorderAdapter extends RecyclerView.Adapter implements ItemTouchListener {
    private Context context;

    private List<Podcast> items;

    /**
     * Package-private so DragTouchListener can read it; when it is null, grip touches report
     * nothing.
     */
    ItemDismissListener listener;

    public ReorderAdapter(Context context, List<Podcast> items, ItemDismissListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public void setItems(List<Podcast> completeItems) {
        // Only swaps the reference; no change notification is sent here.
        this.items = completeItems;
    }

    public DragViewHolder createHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(2130903215, viewGroup, false);
        return new DragViewHolder(this, v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DragViewHolder) holder, position);
    }

    public void bindHolder(DragViewHolder drag, int position) {
        Podcast item = getItem(position);
        if (item == null) {
            return;
        }
        String title = item.getTitle();
        drag.titleView.setText(title);

        String author = item.getAuthor();
        // A podcast with no author shows "--" so a recycled row does not keep the previous author.
        if (author != null) {
            drag.subtitleView.setText(author);
        } else {
            drag.subtitleView.setText("--");
        }

        // The artwork URL is taken from getTitleOrSubtitle.
        String artworkUrl = item.getTitleOrSubtitle();

        ImageLoaderBuilder.create(this.context).setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId())
                .setUrl(artworkUrl).build().load(drag.artworkView);
        // A new touch listener is attached on every bind, so a recycled grip reports the holder it
        // is bound to now.
        drag.dragGrip.setOnTouchListener(new DragTouchListener(this, drag));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // The backing list is not touched during the drag, so onItemMoveFinished works from the
        // list's pre-drag order and expects its positions in that order.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean onItemMoveFinished(int fromPosition, int toPosition) {
        // A drop in place or an empty list has nothing to save; true is returned in every case.
        if (fromPosition == toPosition || items == null || items.isEmpty()) {
            return true;
        }

        Map<Podcast, Integer> moveList = computeMoves(fromPosition, toPosition);
        // computeMoves returns null when a lookup fails, for example on an out-of-range index, and
        // the list and database are then not written.
        if (moveList == null || moveList.isEmpty()) {
            return true;
        }

        // Each index from the lower to the higher position is the value of exactly one key, so
        // this rebuilds that slice of the list with no gaps or duplicates.
        for (Podcast item : moveList.keySet()) {
            int pos = moveList.get(item);
            items.set(pos, item);
        }

        // Only the podcasts whose order changed are passed to the database update.
        DatabaseManager.INSTANCE.podDb.updateShowOrder(moveList.keySet());

        return true;
    }

    @Override
    public void onItemSwiped(int position) {
    }

    // Hands the order values on between the two positions and returns each changed podcast with its new index
    private Map<Podcast, Integer> computeMoves(int fromPosition, int toPosition) {
        try {
            Map<Podcast, Integer> moveList = new HashMap();
            int fromOrder;
            int toOrder;
            Podcast item = getItem(fromPosition);
            fromOrder = item.getMediaPosition();
            Podcast toItem = getItem(toPosition);
            toOrder = toItem.getMediaPosition();
            // The moved podcast takes the target's order value, and each podcast it passes takes
            // its neighbour's old value, so the set of order values stays the same.
            item.setMediaPosition(toOrder);
            moveList.put(item, toPosition);
            Podcast podcast;
            int nextOrder;
            // Move down
            if (fromPosition > toPosition) {
                for (int i = fromPosition - 1; i >= toPosition; i--) {
                    if (i != toPosition) {
                        podcast = getItem(i);
                    } else {
                        podcast = toItem;
                    }
                    nextOrder = podcast.getMediaPosition();
                    podcast.setMediaPosition(fromOrder);
                    moveList.put(podcast, i + 1);
                    fromOrder = nextOrder;
                }
            } else {
                // Move Up
                for (int i = fromPosition + 1; i <= toPosition; i++) {
                    if (i != toPosition) {
                        podcast = getItem(i);
                    } else {
                        podcast = toItem;
                    }
                    nextOrder = podcast.getMediaPosition();
                    podcast.setMediaPosition(fromOrder);
                    moveList.put(podcast, i - 1);
                    fromOrder = nextOrder;
                }
            }
            return moveList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no list is set; an out-of-range position throws from the list.
     */
    public Podcast getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }
}
