/*
 * Tests FamiliarRecyclerView's default layout manager, its switching between the list and an empty
 * view, and its footer support. A FrameLayout in a real activity holds the list and a sibling
 * empty view, and TextAdapter supplies 50 px rows from a String list that tests edit directly
 * before sending a notify call. Footers are served through a wrapping adapter: getAdapter returns
 * that wrapper, which counts footers as extra positions after the items, while getRealAdapter
 * returns the adapter the test set. The tests also check that the wrapper gives footers a whole
 * grid row and passes on item moves from the wrapped adapter.
 */
package msa.apps.podcastplayer.ui.familiarrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import msa.apps.podcastplayer.R;

@RunWith(RobolectricTestRunner.class)
public class FamiliarRecyclerViewTest {

    /**
     * Bare ViewHolder; the row view itself carries all the state the tests need.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Tests change items directly, and the adapter notifies nothing by itself, so every edit must
     * be followed by a notify call.
     */
    static class TextAdapter extends RecyclerView.Adapter<Holder> {
        final List<String> items = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed 50 px height keeps rows small and predictable inside the 1000 px tall list.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private Activity activity;
    private FamiliarRecyclerView list;
    private View emptyView;
    private TextAdapter adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        list = new FamiliarRecyclerView(activity);
        emptyView = new View(activity);
        frame.addView(list, new FrameLayout.LayoutParams(600, 1000));
        // The empty view is a sibling of the list in the same frame, so the two can replace each
        // other on screen.
        frame.addView(emptyView);
        activity.setContentView(frame);
        list.setEmptyView(emptyView);
        adapter = new TextAdapter();
        list.setAdapter(adapter);
    }

    private void layout() {
        // Posted updates run first, then a fixed 600 by 1000 pass lets the layout manager place
        // children by position.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1000);
    }

    @Test
    public void listsVerticallyWithoutALayoutManagerFromXml() {
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
    }

    @Test
    public void emptyViewShowsOnlyWhenAllowedAndTheAdapterIsEmpty() {
        assertEquals("hidden until a load allows it", View.GONE, emptyView.getVisibility());
        // Allowing the empty view while the adapter has zero items shows it and hides the list.
        list.setCanShowEmptyView(true);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        adapter.items.add("one");
        // A single insertion notice is enough for the list to swap back.
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        adapter.items.clear();
        // A full data-set notice is also watched, so clearing the items brings the empty view
        // back.
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        // Withdrawing permission hides the empty view even though the adapter is still empty.
        list.setCanShowEmptyView(false);
        assertEquals(View.GONE, emptyView.getVisibility());
    }

    @Test
    public void emptyViewNamedInXmlIsFoundAmongTheAncestorsOnInit() {
        FrameLayout outer = new FrameLayout(activity);
        FrameLayout inner = new FrameLayout(activity);
        // The attribute names the empty view by id; below, that view is placed as a sibling of the
        // list's parent, not of the list, so the lookup has to climb past the direct parent.
        FamiliarRecyclerView other = new FamiliarRecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.frv_emptyView, "@id/swipe").build());
        View empty = new View(activity);
        empty.setId(R.id.swipe);
        inner.addView(other);
        outer.addView(inner);
        outer.addView(empty);
        other.setAdapter(new TextAdapter());
        // The view is never attached to a window, so init is called here, after the parents have
        // been added, so the ancestors exist when it searches.
        other.init();
        assertSame(empty, other.getEmptyView());
        other.setCanShowEmptyView(true);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void footersFollowTheItemsAndAreNotAddedTwice() {
        adapter.items.add("a");
        adapter.items.add("b");
        adapter.notifyDataSetChanged();
        View footer = new TextView(activity);
        list.addFooterView(footer);
        // Adding the same footer again is ignored: the count below is 2 items plus 1 footer = 3.
        list.addFooterView(footer);
        RecyclerView.Adapter shown = list.getAdapter();
        assertEquals(3, shown.getItemCount());
        layout();
        // The footer occupies position 2, right after the last item at position 1.
        assertSame(footer, list.getLayoutManager().findViewByPosition(2));
        assertSame(adapter, list.getRealAdapter());

        assertTrue(list.removeFooterView(footer));
        // The second removal finds nothing and returns false.
        assertFalse(list.removeFooterView(footer));
        // The same wrapper object reflects the removal: 2 items and no footers.
        assertEquals(2, shown.getItemCount());
        // the empty view counts items only, not footers
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        list.addFooterView(footer);
        list.setCanShowEmptyView(true);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }

    @Test
    public void footerAddedBeforeTheAdapterIsShownAfterIt() {
        // Here the footer is added while the list has no adapter yet.
        FamiliarRecyclerView other = new FamiliarRecyclerView(activity);
        View footer = new View(activity);
        other.addFooterView(footer);
        TextAdapter items = new TextAdapter();
        items.items.add("x");
        other.setAdapter(items);
        // The wrapper built on setAdapter includes the earlier footer: 1 item + 1 footer = 2.
        assertEquals(2, other.getAdapter().getItemCount());
        assertEquals(1, other.getFooterViewsCount());
    }

    @Test
    public void footerTakesAWholeGridRow() {
        // Three columns, so a footer spanning the full width needs span size 3.
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        list.setLayoutManager(grid);
        adapter.items.add("a");
        adapter.items.add("b");
        adapter.notifyDataSetChanged();
        list.addFooterView(new View(activity));
        // Position 1 is an ordinary item and keeps a single column.
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        // Position 2 is the footer and takes all 3 columns.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(2));
    }

    @Test
    public void itemMovesReachTheListThroughTheFooterAdapter() {
        adapter.items.add("a");
        adapter.items.add("b");
        adapter.notifyDataSetChanged();
        final List<String> seen = new ArrayList<>();
        // The observer is registered on the wrapper, not on the real adapter.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                seen.add(fromPosition + ">" + toPosition);
            }
        });
        // The move is announced on the real adapter and arrives at the wrapper's observers with
        // the same positions, since footers come after the items.
        adapter.notifyItemMoved(0, 1);
        assertEquals(List.of("0>1"), seen);
    }
}
