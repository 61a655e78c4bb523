/*
 * Backs the reorderable tag list on the tag edit screen. bindItem wires each row: the shared
 * button listener, a grip that starts a drag through dragListener, and a row click that opens the
 * edit dialog. During a drag onItemMove only animates. When the drag ends, onItemMoveFinished has
 * computeShift reassign the stored positions, rewrites the list slots from its map and saves the
 * new show orders.
 */
package msa.apps.podcastplayer.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import msa.apps.podcastplayer.adapter.touch.ItemDismissListener;
import msa.apps.podcastplayer.adapter.touch.ItemTouchListener;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.playlist.Playlist;

public class TagListAdapter extends android.support.v7.widget.RecyclerView.Adapter implements ItemTouchListener {

  /**
   * Receives the row's holder when its grip is pressed. If it is null, the grip does nothing.
   */
  ItemDismissListener dragListener;
  final PlaylistTagsEditActivity activity;
  List items;

  private View.OnClickListener clickListener;

  public TagListAdapter(PlaylistTagsEditActivity activity, List items, ItemDismissListener paramItemDismissListener) {
    this.activity = activity;
    this.items = items;
    this.dragListener = paramItemDismissListener;
  }

  // Moves the tag at paramInt1 to paramInt2, shifting the positions of the tags in between;
  // returns each changed tag mapped to its new list index, or null on failure.
  private Map computeShift(int paramInt1, int paramInt2) {
    Map localObject;
    try {
      localObject = new HashMap();
      Playlist tag = getItem(paramInt1);
      int k = tag.getPosition();
      Playlist targetTag = getItem(paramInt2);
      int m = targetTag.getPosition();
      // Example, moving index 1 to 3 with positions 10, 20, 30, 40 at indexes 0 to 3. The moved
      // tag takes 40 and maps to 3, the tag at 2 takes 20 and maps to 1, and the tag at 3 takes 30
      // and maps to 2. Each slot keeps its old position value.
      tag.setPosition(m);
      localObject.put(tag, paramInt2);
      // When moving toward index 0, each tag from source minus 1 down to the target shifts one
      // slot later. Each takes the position carried in k from the slot it lands in.
      if (paramInt1 > paramInt2) {
        for (int i = paramInt1 - 1; ; i--) {
          if (i < paramInt2) {
            break;
          }
          Playlist localTag;
          if (i != paramInt2) {
            localTag = getItem(i);
          } else {
            localTag = targetTag;
          }
          int p = localTag.getPosition();
          localTag.setPosition(k);
          localObject.put(localTag, i + 1);
          k = p;
        }
      } else {
        for (int j = paramInt1 + 1; ; j++) {
          if (j > paramInt2) {
            break;
          }
          Playlist localTag;
          if (j != paramInt2) {
            localTag = getItem(j);
          } else {
            localTag = targetTag;
          }
          int n = localTag.getPosition();
          localTag.setPosition(k);
          localObject.put(localTag, j - 1);
          k = n;
        }
      }
    } catch (Exception localException) {
      // Positions already rewritten on tag objects stay rewritten. The null result makes the
      // caller skip the list rewrite and the database save.
      localException.printStackTrace();
      localObject = null;
    }

    return localObject;
  }

  @Override
  public int getItemCount() {
    if (this.items == null) {
      return 0;
    }
    return this.items.size();
  }

  public TagViewHolder inflateViewHolder(ViewGroup paramViewGroup, int paramInt) {
    return new TagViewHolder(this,
        LayoutInflater.from(paramViewGroup.getContext()).inflate(2130903184, paramViewGroup, false));
  }

  @Override
  public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder paramTagViewHolder, int paramInt) {
    bindItem((TagViewHolder) paramTagViewHolder, paramInt);
  }

  public void setOnItemClickListener(View.OnClickListener paramOnClickListener) {
    this.clickListener = paramOnClickListener;
  }

  public void setItems(List paramArray) {
    this.items = paramArray;
  }

  public void bindItem(TagViewHolder paramTagViewHolder, int paramInt) {
    // Set before the null check, so the button has the shared listener even when there is no data.
    paramTagViewHolder.button.setOnClickListener(this.clickListener);

    if (this.items == null) {
      return;
    }

    Playlist localTag = (Playlist) this.items.get(paramInt);
    // Stores the tag id as a Long on the button, so the clicked view carries which row it came
    // from.
    paramTagViewHolder.button.setTag(Long.valueOf(localTag.getId()));
    paramTagViewHolder.titleView.setText(localTag.getName());

    paramTagViewHolder.gripView.setOnTouchListener(new DragHandleTouchListener(this, paramTagViewHolder));
    // Position and tag are captured at bind time. A row that moves without being rebound still
    // opens the dialog for its old index.
    paramTagViewHolder.itemView.setOnClickListener(new ItemClickListener(this, paramInt, localTag));

  }

  @Override
  public boolean onItemMove(int paramInt1, int paramInt2) {
    // Only animates the move; items is left unchanged until onItemMoveFinished.
    notifyItemMoved(paramInt1, paramInt2);
    return true;
  }

  @Override
  public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
    return inflateViewHolder(paramViewGroup, paramInt);
  }

  @Override
  public void onItemSwiped(int paramInt) {
  }

  @Override
  public boolean onItemMoveFinished(int paramInt1, int paramInt2) {
    // A move to the same index, or a move with no data, is reported as handled without touching
    // the list or database.
    if ((paramInt1 == paramInt2) || (this.items == null) || (this.items.isEmpty())) {
      return true;
    }

    Map localMap = computeShift(paramInt1, paramInt2);
    if ((localMap == null) || (localMap.isEmpty())) {
      return true;
    }
    Iterator localIterator = localMap.keySet().iterator();
    while (localIterator.hasNext()) {
      Playlist localTag = (Playlist) localIterator.next();
      // Puts each changed tag into the slot computeShift gave it. Slots outside the moved range
      // are untouched.
      this.items.set(((Integer) localMap.get(localTag)).intValue(), localTag);
    }
    // Persists only the tags whose position changed.
    DatabaseManager.INSTANCE.playlistTagDb.updateShowOrders(localMap.keySet());
    return true;

  }

  public Playlist getItem(int paramInt) {
    if (this.items == null) {
      return null;
    }
    return (Playlist) this.items.get(paramInt);
  }
}
