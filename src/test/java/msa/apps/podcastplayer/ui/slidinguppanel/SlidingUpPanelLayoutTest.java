/*
 * Tests SlidingUpPanelLayout with a content view and a FrameLayout panel, both MATCH_PARENT, in a
 * 600 by 1000 layout with a 100 px panel height. A listener records each state change as
 * "PREV>NEW" and every slide offset, so tests can check order as well as the end state. A state
 * request made after layout animates through DRAGGING and completes only when runAnimations
 * advances the main looper; a request made before the first layout applies at once. The touch
 * tests send events with explicit times through dispatchTouchEvent, and the fling decision is also
 * called directly with chosen velocities.
 */
package msa.apps.podcastplayer.ui.slidinguppanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingUpPanelLayoutTest {

    private Activity activity;
    private SlidingUpPanelLayout layout;
    private View main;
    private View panel;
    private final List<String> changes = new ArrayList<>();
    private final List<Float> offsets = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SlidingUpPanelLayout(activity);
        // With 100 px showing while collapsed, the panel top sits at 1000 - 100 = 900.
        layout.setPanelHeight(100);
        main = new View(activity);
        panel = new FrameLayout(activity);
        // The first child acts as the content and the second as the sliding panel, as the
        // assertions on main and panel show.
        layout.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View p, float slideOffset) {
                offsets.add(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View p, PanelState previousState, PanelState newState) {
                changes.add(previousState + ">" + newState);
            }
        });
    }

    private void attachAndLayout() {
        // Called again after each state change so a new measure and layout pass reflects the new
        // state.
        activity.setContentView(layout, new ViewGroup.LayoutParams(600, 1000));
        layout.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 600, 1000);
    }

    private void runAnimations() {
        // One second of virtual time is enough for the slide animations in these tests to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void collapsedPanelShowsItsHeightBelowTheContent() {
        attachAndLayout();
        assertEquals(PanelState.COLLAPSED, layout.getPanelState());
        assertEquals(900, panel.getTop());
        // The content ends where the peeking panel begins, so it gets 900 of the 1000 px.
        assertEquals(900, main.getHeight());
    }

    @Test
    public void stateSetBeforeTheFirstLayoutAppliesAtOnceAndPlacesThePanel() {
        // Before any layout there is nothing to animate, so the state changes at once with a
        // single COLLAPSED>EXPANDED report.
        layout.setPanelState(PanelState.EXPANDED);
        assertEquals(PanelState.EXPANDED, layout.getPanelState());
        assertEquals(List.of("COLLAPSED>EXPANDED"), changes);
        attachAndLayout();
        // An expanded panel fills the layout from the top edge.
        assertEquals(0, panel.getTop());
    }

    @Test
    public void expandingSlidesThroughDraggingAndReportsTheOffsets() {
        attachAndLayout();
        layout.setPanelState(PanelState.EXPANDED);
        // Once laid out, the request starts a slide, so the state reads DRAGGING right away.
        assertEquals(PanelState.DRAGGING, layout.getPanelState());
        // a request while the panel moves is ignored
        layout.setPanelState(PanelState.HIDDEN);
        runAnimations();
        // The ignored HIDDEN request leaves the slide to finish at EXPANDED.
        assertEquals(PanelState.EXPANDED, layout.getPanelState());
        assertEquals(List.of("COLLAPSED>DRAGGING", "DRAGGING>EXPANDED"), changes);
        assertEquals(0, panel.getTop());
        // The last reported offset is 1, fully expanded, and each offset is at least the one
        // before it.
        assertEquals(1f, offsets.get(offsets.size() - 1), 0.0001f);
        for (int i = 1; i < offsets.size(); i++) {
            assertTrue("offsets rise while expanding", offsets.get(i) >= offsets.get(i - 1));
        }
    }

    @Test
    public void hiddenPanelLeavesTheWholeHeightToTheContentAndComesBackCollapsed() {
        attachAndLayout();
        hideAndCheckTheContentGetsTheWholeHeight();
        // Hidden lies below collapsed, so its slide offset is under 0.
        assertTrue(layout.getSlideOffset() < 0);

        layout.setPanelState(PanelState.COLLAPSED);
        runAnimations();
        attachAndLayout();
        assertEquals(PanelState.COLLAPSED, layout.getPanelState());
        // Collapsing from hidden makes the panel visible again and puts it back at 900.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(900, panel.getTop());
        assertEquals(900, main.getHeight());
    }

    @Test
    public void aPanelNoTallerThanItsPeekHidesToo() {
        // A panel exactly as tall as the 100 px it shows while collapsed.
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        attachAndLayout();
        hideAndCheckTheContentGetsTheWholeHeight();
    }

    private void hideAndCheckTheContentGetsTheWholeHeight() {
        layout.setPanelState(PanelState.HIDDEN);
        runAnimations();
        attachAndLayout();
        assertEquals(PanelState.HIDDEN, layout.getPanelState());
        // The hidden panel is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // With the panel hidden, the content takes the full 1000 px.
        assertEquals(1000, main.getHeight());
    }

    @Test
    public void tapOnTheDragViewOpensAndClosesThePanel() {
        View handle = new View(activity);
        ((FrameLayout) panel).addView(handle, new FrameLayout.LayoutParams(600, 100));
        // Only the handle inside the panel is named as the drag view; clicks on it are what toggle
        // the panel here.
        layout.setDragView(handle);
        attachAndLayout();
        // The first click opens a collapsed panel and the second closes it again.
        handle.performClick();
        runAnimations();
        assertEquals(PanelState.EXPANDED, layout.getPanelState());
        handle.performClick();
        runAnimations();
        assertEquals(PanelState.COLLAPSED, layout.getPanelState());
    }

    private void send(int action, long time, float y) {
        // downTime is 0 and the event time is given explicitly, so the speed between events
        // follows from the chosen positions and times; x = 300 is the middle of the width.
        MotionEvent event = MotionEvent.obtain(0, time, action, 300f, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingThePanelUpAndLettingGoOpensIt() {
        attachAndLayout();
        // y = 950 lies inside the visible panel strip from 900 to 1000.
        send(MotionEvent.ACTION_DOWN, 0, 950);
        send(MotionEvent.ACTION_MOVE, 10, 900);
        // After moving 250 px up, the panel is somewhere between collapsed (900) and expanded (0).
        send(MotionEvent.ACTION_MOVE, 20, 700);
        assertEquals(PanelState.DRAGGING, layout.getPanelState());
        assertTrue(panel.getTop() < 900 && panel.getTop() > 0);
        send(MotionEvent.ACTION_MOVE, 30, 500);
        // Letting go after an upward drag carries the panel to fully expanded.
        send(MotionEvent.ACTION_UP, 40, 400);
        runAnimations();
        assertEquals(PanelState.EXPANDED, layout.getPanelState());
        assertEquals(List.of("COLLAPSED>DRAGGING", "DRAGGING>EXPANDED"), changes);
        assertEquals(0, panel.getTop());
    }

    @Test
    public void releasedPanelGoesWithTheFlingOrToTheNearestEnd() {
        attachAndLayout();
        // A negative y velocity, moving upward, targets offset 1 (expanded); a fast downward one
        // targets 0 (collapsed).
        assertEquals(1f, layout.targetOffsetAfterDrag(-5000f), 0f);
        assertEquals(0f, layout.targetOffsetAfterDrag(5000f), 0f);
        // at rest (offset 0) a slow release falls back to collapsed
        assertEquals(0f, layout.targetOffsetAfterDrag(10f), 0f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void draggingCannotBeRequested() {
        // DRAGGING is reached only by movement, so asking for it directly throws.
        layout.setPanelState(PanelState.DRAGGING);
    }
}
