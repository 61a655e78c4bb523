/*
 * Checks the row layouts against the adapter view holders and the swipe wiring of an episode row.
 * Each holder built from its layout must end up with every View field non-null. A small adapter
 * over episode_list_item is laid out in a real RecyclerView to check swipe edges, surface taps and
 * stored positions. assertEveryViewFound walks the holder's class chain by reflection, so fields
 * declared in base classes are checked too.
 */
package msa.apps.podcastplayer.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.swipe.SwipeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import msa.apps.podcastplayer.R;

@RunWith(RobolectricTestRunner.class)
public class RowLayoutsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * With attach set to false, inflating against this parent gives rows FrameLayout params
     * without adding them to it.
     */
    private final ViewGroup parent = new FrameLayout(app);

    private View inflate(int layout) {
        return LayoutInflater.from(app).inflate(layout, parent, false);
    }

    /** Each view field the holder and its own bases declare, set by the holder's lookups. */
    private static void assertEveryViewFound(RecyclerView.ViewHolder holder) throws Exception {
        // Stops before RecyclerView.ViewHolder, so itemView and the other framework fields are not
        // checked.
        for (Class<?> c = holder.getClass(); c != RecyclerView.ViewHolder.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static view fields are skipped because no holder instance sets them.
                if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                    // Lets the check read fields whatever their access level.
                    field.setAccessible(true);
                    assertNotNull(c.getSimpleName() + "." + field.getName(), field.get(holder));
                }
            }
        }
    }

    @Test
    public void everyRowLayoutHoldsTheViewsItsHolderLooksUpWithTheTypesItCasts() throws Exception {
        // Each line pairs a holder class with the layout it is built from.
        assertEveryViewFound(new EpisodeViewHolder(inflate(R.layout.episode_list_item)));
        assertEveryViewFound(new EpisodeViewHolder2(inflate(R.layout.playlist_list_item)));
        assertEveryViewFound(new EpisodeRowViewHolder(inflate(R.layout.episode_item_list)));
        assertEveryViewFound(new EpisodeViewHolder3(inflate(R.layout.episode_cell)));
        assertEveryViewFound(new HeaderViewHolder(inflate(R.layout.episode_header)));
        assertEveryViewFound(new BookmarkViewHolder(inflate(R.layout.bookmark_row_item)));
        assertEveryViewFound(new PodcastViewHolder(inflate(R.layout.podcast_row_item)));
        assertEveryViewFound(new TagRowViewHolder(inflate(R.layout.tag_item_cardview)));
        assertEveryViewFound(new DetailHolder(inflate(R.layout.listitem_grid_detailview)));
        assertEveryViewFound(new ArtworkHolder(inflate(R.layout.listitem_grid_artworkview)));
        assertEveryViewFound(new SwipeViewHolder(inflate(R.layout.episode_swipe_list_item)));
    }

    /** Binds episode_list_item rows the way EpisodeListAdapter does. */
    static class EpisodeRows extends SwipeListAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EpisodeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.episode_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EpisodeViewHolder row = (EpisodeViewHolder) holder;
            // Stores a key for each bound row; getPosition looks it up later and gives -1 for a
            // key it never stored.
            putPosition("episode" + position, position);
            // Ties the right edge to bottom_wrapper and the left edge to layer_left of the row's
            // SwipeLayout.
            setupSwipeLayout(R.id.bottom_wrapper, R.id.layer_left, row.swipeLayout, position);
            mItemManger.bindView(row.itemView, position);
        }

        @Override
        public int getItemCount() {
            // Three rows fit the 800 px list, so position 2 has a holder after layout.
            return 3;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe_layout;
        }
    }

    @Test
    public void swipeRowsOpenToTheirActionsAndReportTapsWithTheBoundPosition() {
        EpisodeRows adapter = new EpisodeRows();
        List<String> taps = new ArrayList<>();
        adapter.setItemClickListener((layout, view, position) -> taps.add("click " + position));
        adapter.setItemLongClickListener((layout, view, position) -> taps.add("long " + position));
        adapter.setSwipeActionListener((layout, view, position) -> taps.add("action " + position));

        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // Measuring and laying out give the list a real size, so it creates and binds its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Position 2 is used so the bound position is not 0 and shows up in the reported taps.
        EpisodeViewHolder row = (EpisodeViewHolder) list.findViewHolderForAdapterPosition(2);
        SwipeLayout swipe = row.swipeLayout;
        // The row's action container is the swipe surface, the view that receives taps.
        assertSame(row.actionContainer, swipe.getSurfaceView());
        assertSame(swipe.findViewById(R.id.bottom_wrapper), swipe.getDragEdgeMap().get(SwipeLayout.DragEdge.Right));
        assertSame(swipe.findViewById(R.id.layer_left), swipe.getDragEdgeMap().get(SwipeLayout.DragEdge.Left));

        // A click, then a long click on the surface, then a directly dispatched swipe action; the
        // three entries prove both the order and the position.
        swipe.getSurfaceView().performClick();
        assertTrue(swipe.getSurfaceView().performLongClick());
        adapter.dispatchSwipeAction(swipe, row.contentView, 2);
        assertEquals("[click 2, long 2, action 2]", taps.toString());

        // episode1 was stored when row 1 was bound.
        assertEquals(1, adapter.getPosition("episode1"));
        assertEquals(-1, adapter.getPosition("unknown"));
    }
}
