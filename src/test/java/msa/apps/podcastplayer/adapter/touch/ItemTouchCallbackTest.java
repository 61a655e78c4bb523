/*
 * Drives ItemTouchCallback directly, without touch events, over a five-row linear list laid out at
 * 200 by 400 px, and records what it reports to its ItemTouchListener. Moves within a drag are
 * passed on as they happen. clearView then reports one finished move from the drag's first source
 * to its last target and starts a fresh range. A move onto a row of another view type is refused,
 * and the movement flags depend on whether the layout manager is a grid or a list.
 */
package msa.apps.podcastplayer.adapter.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemTouchCallbackTest {

    /** Rows 0..4, row 2 of another view type (a header). */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(200, 40));
            // An anonymous subclass, because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 2 is the only row of view type 1.
            return position == 2 ? 1 : 0;
        }
    }

    static class Recorder implements ItemTouchListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            calls.add("move " + fromPosition + ">" + toPosition);
            // Returning true accepts every move.
            return true;
        }

        @Override
        public boolean onItemMoveFinished(int fromPosition, int toPosition) {
            calls.add("finished " + fromPosition + ">" + toPosition);
            return true;
        }

        @Override
        public void onItemSwiped(int position) {
            calls.add("swiped " + position);
        }
    }

    private RecyclerView list;
    private final Recorder recorder = new Recorder();
    /**
     * Built with true and false; the grid test reads these back as long-press drag on and
     * item-view swipe off.
     */
    private final ItemTouchCallback callback = new ItemTouchCallback(recorder, true, false);

    @Before
    public void layOutRows() {
        Application app = RuntimeEnvironment.getApplication();
        list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new Rows());
        // Five 40 px rows fit in 400 px, so every position has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 400);
    }

    private RecyclerView.ViewHolder row(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aDragOverSeveralRowsIsReportedOnceFromItsStartToItsEnd() {
        assertTrue(callback.onMove(list, row(0), row(1)));
        assertTrue(callback.onMove(list, row(1), row(3)));
        // clearView ends the drag: 0 was its first source and 3 its last target, so it reports
        // finished 0>3 once.
        callback.clearView(list, row(3));

        assertEquals("[move 0>1, move 1>3, finished 0>3]", recorder.calls.toString());

        // the next drag starts its own range
        callback.onMove(list, row(4), row(3));
        callback.clearView(list, row(3));
        assertEquals("finished 4>3", recorder.calls.get(recorder.calls.size() - 1));
    }

    @Test
    public void aRowIsNotDroppedOntoAnotherViewTypeAndATouchWithoutMoveReportsNothing() {
        // Row 2 has view type 1, so dropping row 1 onto it is refused and nothing is recorded.
        assertFalse(callback.onMove(list, row(1), row(2)));
        // With no accepted move, clearView reports no finish.
        callback.clearView(list, row(1));
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void gridsMoveEveryWayWithoutSwipeAndListsDragVerticallyAndSwipeSideways() {
        RecyclerView.ViewHolder first = row(0);
        int listFlags = callback.getMovementFlags(list, first);
        // Movement flags hold the drag directions in bits 16 to 23 and the swipe directions in
        // bits 8 to 15, so shifting and masking with 0xff reads each set.
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN, listFlags >> 16 & 0xff);
        assertEquals(ItemTouchHelper.START | ItemTouchHelper.END, listFlags >> 8 & 0xff);

        // The same holder, now under a two-column grid.
        list.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 2));
        int gridFlags = callback.getMovementFlags(list, first);
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                gridFlags >> 16 & 0xff);
        // A grid allows no swipe directions.
        assertEquals(0, gridFlags >> 8 & 0xff);
        assertTrue(callback.isLongPressDragEnabled());
        assertFalse(callback.isItemViewSwipeEnabled());
    }
}
