/*
 * Lays out two children, the main content and a sliding panel, and moves the panel by its top
 * edge. A slide offset maps to a top: 0 leaves panelHeight showing above the bottom, 1 shows the
 * whole panel, values between are partly open, and negative values push it out of sight. Drags,
 * animated slides started by setPanelState, taps or releases, and layout passes all place the
 * panel through this offset. Each move goes through movePanelTo, which tells the listeners, and
 * settle() turns the resting offset into a state.
 */
package msa.apps.podcastplayer.ui.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import msa.apps.podcastplayer.R;

/**
 * A layout of two children: the main content, and a panel that shows its top (the panel height)
 * below the content when collapsed and slides up over it when expanded. The panel is dragged by
 * its drag view (the whole panel by default), and a tap on the drag view expands or collapses it.
 * Attributes: umanoPanelHeight, umanoAnchorPoint, umanoInitialState, umanoOverlay, umanoDragView.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    /**
     * Scaled by density in the constructor to give a fling threshold in pixels per second.
     */
    private static final int DEFAULT_MIN_FLING_VELOCITY = 400;
    private static final long SLIDE_DURATION_MS = 300;

    /**
     * Copy-on-write, so a listener can add or remove listeners while being notified without
     * breaking the loop.
     */
    private final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    private final int touchSlop;
    private final float minFlingVelocity;

    private int panelHeight;
    /**
     * 1 means no anchor, so taps and flings go straight between collapsed and expanded.
     */
    private float anchorPoint = 1f;
    private boolean overlayContent;
    private int dragViewResId;

    private View mainView;
    private View slideableView;
    private View dragView;

    private PanelState slideState = PanelState.COLLAPSED;
    /**
     * The last resting state, used to save or restore the state while DRAGGING is current.
     */
    private PanelState lastNotDraggingState = PanelState.COLLAPSED;
    private float slideOffset;
    /**
     * Pixels between the collapsed and expanded tops: the panel's measured height less
     * panelHeight, never below 0.
     */
    private int slideRange;
    /**
     * True until the first onLayout after attaching; while it is true, setPanelState only records
     * the state and onLayout places the panel.
     */
    private boolean firstLayout = true;

    private ValueAnimator slideAnimator;
    private boolean dragging;
    private boolean unableToDrag;
    private float downX;
    private float downY;
    private int dragStartTop;
    private VelocityTracker velocityTracker;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // 68 dp rounded to the nearest pixel, for example 102 at density 1.5.
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout, defStyle, 0);
        try {
            panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_umanoPanelHeight, panelHeight);
            anchorPoint = a.getFloat(R.styleable.SlidingUpPanelLayout_umanoAnchorPoint, 1f);
            overlayContent = a.getBoolean(R.styleable.SlidingUpPanelLayout_umanoOverlay, false);
            dragViewResId = a.getResourceId(R.styleable.SlidingUpPanelLayout_umanoDragView, -1);
            // The initial state attribute is an index into PanelState.values() and defaults to
            // COLLAPSED's index.
            int initial = a.getInt(R.styleable.SlidingUpPanelLayout_umanoInitialState, PanelState.COLLAPSED.ordinal());
            slideState = PanelState.values()[initial];
        } finally {
            a.recycle();
        }
        // DRAGGING cannot be a starting state, so it becomes COLLAPSED.
        if (slideState == PanelState.DRAGGING) {
            slideState = PanelState.COLLAPSED;
        }
        lastNotDraggingState = slideState;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = DEFAULT_MIN_FLING_VELOCITY * density;
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (dragViewResId != -1) {
            // findViewById needs the inflated children, so the attribute is resolved here rather
            // than in the constructor.
            setDragView(findViewById(dragViewResId));
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.remove(listener);
    }

    /**
     * The view the panel is dragged by; a tap on it expands a collapsed panel and collapses an
     * open one. Null drags by the whole panel.
     */
    public void setDragView(View dragView) {
        if (this.dragView != null) {
            // The old drag view loses its tap handler, so only the current drag view toggles the
            // panel.
            this.dragView.setOnClickListener(null);
        }
        this.dragView = dragView;
        if (dragView != null) {
            dragView.setClickable(true);
            // Not focusable, so in touch mode the first tap fires the click rather than taking
            // focus.
            dragView.setFocusable(false);
            dragView.setFocusableInTouchMode(false);
            dragView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEnabled()) {
                        return;
                    }
                    // A collapsed or hidden panel opens, to the anchor if one is set; an expanded
                    // or anchored panel collapses.
                    if (slideState != PanelState.EXPANDED && slideState != PanelState.ANCHORED) {
                        setPanelState(anchorPoint < 1f ? PanelState.ANCHORED : PanelState.EXPANDED);
                    } else {
                        setPanelState(PanelState.COLLAPSED);
                    }
                }
            });
        }
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        // A new layout is needed because slideRange and the main view's height both depend on
        // panelHeight.
        requestLayout();
    }

    public PanelState getPanelState() {
        return slideState;
    }

    public float getSlideOffset() {
        return slideOffset;
    }

    /**
     * Moves the panel to the state: at once before the first layout, else sliding there. Ignored
     * while the panel is being dragged or slides.
     */
    public void setPanelState(PanelState state) {
        // DRAGGING is set only internally, by a drag or an animated slide.
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        // A request made during a slide is dropped, since the slide holds DRAGGING until it
        // settles.
        if (!isEnabled() || (!firstLayout && slideableView == null) || state == slideState
                || slideState == PanelState.DRAGGING) {
            return;
        }
        if (firstLayout) {
            // Before the first layout the panel has no position yet, so the state is only stored
            // and onLayout derives the offset from it.
            setPanelStateInternal(state);
            return;
        }
        if (slideState == PanelState.HIDDEN) {
            // settle() left a hidden panel INVISIBLE, so it is shown again before it slides back
            // in.
            slideableView.setVisibility(View.VISIBLE);
            requestLayout();
        }
        smoothSlideTo(offsetFor(state));
    }

    private float offsetFor(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return anchorPoint;
            case HIDDEN:
                // Hidden moves the panel down by its collapsed height: with panelHeight 100 and
                // slideRange 500 the offset is -0.2, which topFor turns into a top 100 px below
                // the collapsed one.
                return slideRange > 0 ? -(float) panelHeight / slideRange : -1f;
            default:
                return 0f;
        }
    }

    private void setPanelStateInternal(PanelState state) {
        if (slideState == state) {
            return;
        }
        PanelState old = slideState;
        slideState = state;
        if (state != PanelState.DRAGGING) {
            lastNotDraggingState = state;
        }
        for (PanelSlideListener listener : panelSlideListeners) {
            // Listeners receive the panel, or this layout when the panel is not known yet.
            listener.onPanelStateChanged(slideableView != null ? slideableView : this, old, state);
        }
    }

    private int collapsedTop() {
        // With a height of 1000, no bottom padding and panelHeight 100, the collapsed top is 900.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight;
    }

    /**
     * The top of the panel for a slide offset.
     */
    private int topFor(float offset) {
        // With no slide range a negative offset cannot be scaled, so a hidden panel goes a full
        // panelHeight below the collapsed top.
        if (offset < 0f && slideRange == 0) {
            return collapsedTop() + panelHeight;
        }
        // Each unit of offset raises the top by slideRange: with a collapsed top of 900 and a
        // range of 500, offset 1 gives 400 and 0.5 gives 650.
        return (int) (collapsedTop() - offset * slideRange);
    }

    private float offsetForTop(int top) {
        // The inverse of topFor: a top of 650 gives (900 - 650) / 500 = 0.5. With no range, a top
        // below the collapsed one reads as -1 and any other as 0.
        return slideRange > 0 ? (float) (collapsedTop() - top) / slideRange : (top > collapsedTop() ? -1f : 0f);
    }

    private void smoothSlideTo(float offset) {
        if (slideableView == null) {
            return;
        }
        if (slideAnimator != null) {
            // A running slide is cancelled first so that two animators never move the panel at
            // once.
            slideAnimator.cancel();
        }
        int from = slideableView.getTop();
        int to = topFor(offset);
        // Already in place: there is no animation and the state settles at once.
        if (from == to) {
            movePanelTo(to);
            settle();
            return;
        }
        // DRAGGING lasts for the whole slide, which blocks setPanelState and touch interception
        // until it ends.
        setPanelStateInternal(PanelState.DRAGGING);
        slideAnimator = ValueAnimator.ofInt(from, to);
        slideAnimator.setDuration(SLIDE_DURATION_MS);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePanelTo((Integer) animation.getAnimatedValue());
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel() also runs onAnimationEnd, and this flag keeps a cancelled slide from
                // settling at its part-way offset.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideAnimator = null;
                if (!cancelled) {
                    settle();
                }
            }
        });
        slideAnimator.start();
    }

    /**
     * Puts the panel's top at the position and reports the new offset.
     */
    private void movePanelTo(int top) {
        // offsetTopAndBottom shifts the panel by the gap from its current top without a layout
        // pass.
        slideableView.offsetTopAndBottom(top - slideableView.getTop());
        slideOffset = offsetForTop(top);
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelSlide(slideableView, slideOffset);
        }
        invalidate();
    }

    /**
     * The state the panel has come to rest in.
     */
    private void settle() {
        // An offset of 1 or more counts as expanded, exactly 0 as collapsed, below 0 as hidden,
        // and anything strictly between 0 and 1 as anchored.
        if (slideOffset >= 1f) {
            setPanelStateInternal(PanelState.EXPANDED);
        } else if (slideOffset == 0f) {
            setPanelStateInternal(PanelState.COLLAPSED);
        } else if (slideOffset < 0f) {
            setPanelStateInternal(PanelState.HIDDEN);
            // Made INVISIBLE so the hidden panel is not drawn.
            slideableView.setVisibility(View.INVISIBLE);
        } else {
            setPanelStateInternal(PanelState.ANCHORED);
        }
        // The layout pass places the panel at topFor(slideOffset), the same top that movePanelTo
        // set.
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After reattaching, the next layout derives the offset from the state again, as on the
        // first layout.
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        firstLayout = true;
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
            // A slide cut short by detaching leaves DRAGGING behind, so the last resting state is
            // put back for the next layout.
            if (slideState == PanelState.DRAGGING) {
                setPanelStateInternal(lastNotDraggingState);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Child 0 is the main view and child 1 the panel; any other number of children is
        // rejected.
        if (getChildCount() != 2) {
            throw new IllegalStateException("Sliding up panel layout must have exactly 2 children!");
        }
        mainView = getChildAt(0);
        slideableView = getChildAt(1);
        if (dragView == null) {
            // With no drag view set, the whole panel is dragged and tapped.
            setDragView(slideableView);
        }
        // Shows the panel again unless it is meant to be hidden, for example after settle() left
        // it INVISIBLE.
        if (slideableView.getVisibility() != VISIBLE && slideState != PanelState.HIDDEN) {
            slideableView.setVisibility(VISIBLE);
        }
        int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();

        int mainHeight = layoutHeight;
        // Unless the panel overlays the content, the main view stops panelHeight above the bottom
        // so the collapsed panel does not cover it; a hidden panel gives that space back.
        if (!overlayContent && slideState != PanelState.HIDDEN) {
            mainHeight -= panelHeight;
        }
        measureMainView(mainView, layoutWidth, mainHeight);

        // The panel may be as tall as the whole layout, and its measured height sets how far it
        // can slide.
        int panelSpecHeight = layoutHeight;
        LayoutParams lp = slideableView.getLayoutParams();
        int heightSpec;
        if (lp.height == LayoutParams.WRAP_CONTENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(panelSpecHeight, MeasureSpec.AT_MOST);
        } else if (lp.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(panelSpecHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        slideableView.measure(widthSpecFor(slideableView, layoutWidth), heightSpec);
        // For example, a panel 600 tall with panelHeight 100 gives a range of 500; a panel no
        // taller than panelHeight cannot slide up.
        slideRange = Math.max(0, slideableView.getMeasuredHeight() - panelHeight);
        setMeasuredDimension(widthSize, heightSize);
    }

    private void measureMainView(View child, int width, int height) {
        LayoutParams lp = child.getLayoutParams();
        int heightSpec;
        if (lp.height == LayoutParams.WRAP_CONTENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else if (lp.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        child.measure(widthSpecFor(child, width), heightSpec);
    }

    /**
     * Wrap, match and fixed widths become AT_MOST, EXACTLY at the available width, and EXACTLY at
     * the fixed width, as measureMainView does for heights.
     */
    private static int widthSpecFor(View child, int width) {
        LayoutParams lp = child.getLayoutParams();
        if (lp.width == LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        } else if (lp.width == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (firstLayout) {
            // The offset is taken from the state only on the first layout; later layouts keep
            // slideOffset, so a relayout during a drag or slide does not make the panel jump.
            slideOffset = offsetFor(slideState == PanelState.DRAGGING ? lastNotDraggingState : slideState);
            if (slideState == PanelState.HIDDEN) {
                slideableView.setVisibility(View.INVISIBLE);
            }
        }
        // The main view sits at the padded top-left corner, while the panel's top comes from the
        // current offset.
        mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        int panelTop = topFor(slideOffset);
        slideableView.layout(left, panelTop, left + slideableView.getMeasuredWidth(),
                panelTop + slideableView.getMeasuredHeight());
        firstLayout = false;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Plain LayoutParams are rejected, so every child ends up with MarginLayoutParams through
        // generateLayoutParams.
        return p instanceof MarginLayoutParams;
    }

    /**
     * Compared in screen coordinates, so the drag view may sit at any depth inside the panel; x
     * and y are relative to this layout.
     */
    private boolean isUnder(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(parentLocation);
        float screenX = parentLocation[0] + x;
        float screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
                && screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag starts while disabled, before the children are measured, while hidden or during
        // a slide; the touch then goes to the children.
        if (!isEnabled() || slideableView == null || slideState == PanelState.HIDDEN || slideAnimator != null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                // A gesture that does not begin on the drag view is never turned into a drag.
                unableToDrag = !isUnder(dragView != null ? dragView : slideableView, downX, downY);
                // The down event is never intercepted, so taps still reach the children, including
                // the drag view's click.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (unableToDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Only a mostly vertical move beyond touch slop is taken over; horizontal moves
                // stay with the children.
                if (dy > touchSlop && dy > dx) {
                    startDrag(ev);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        // Pushed back by the distance already moved, so dragStartTop plus the finger's travel from
        // downY equals the current top and the panel does not jump by the slop.
        dragStartTop = slideableView.getTop() - (int) (ev.getY() - downY);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.clear();
        if (getParent() != null) {
            // Keeps ancestors such as scrolling containers from taking the gesture in the middle
            // of a drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setPanelStateInternal(PanelState.DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || slideableView == null) {
            return super.onTouchEvent(ev);
        }
        if (!dragging) {
            // Reached when no child consumed the gesture, so interception never took over; a
            // vertical move beyond slop starts the drag here instead.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !unableToDrag && slideAnimator == null
                    && slideState != PanelState.HIDDEN && Math.abs(ev.getY() - downY) > touchSlop) {
                startDrag(ev);
            } else {
                // Claims the down event only when it lands on the drag view, so that the moves
                // which follow come to this method.
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN
                        && isUnder(dragView != null ? dragView : slideableView, ev.getX(), ev.getY());
            }
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int top = dragStartTop + (int) (ev.getY() - downY);
                // Kept between the expanded top and the collapsed top, so a drag can neither hide
                // the panel nor lift it past fully open.
                top = Math.max(topFor(1f), Math.min(topFor(0f), top));
                movePanelTo(top);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                // In pixels per second; negative values mean upward.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The tracker is released before the slide begins, and the next drag obtains a new
                // one.
                smoothSlideTo(targetOffsetAfterDrag(velocity));
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Where a released panel goes: a fling up opens it (to the anchor first when there is one), a
     * fling down closes it, otherwise it goes to the nearest stop.
     */
    float targetOffsetAfterDrag(float velocityY) {
        // A fling up with anchor 0.6 goes from offset 0.3 to 0.6, and from 0.7 to 1.
        if (velocityY < -minFlingVelocity) {
            return anchorPoint < 1f && slideOffset < anchorPoint ? anchorPoint : 1f;
        }
        if (velocityY > minFlingVelocity) {
            // A fling down goes from above the anchor to the anchor, and otherwise to collapsed.
            return anchorPoint < 1f && slideOffset > anchorPoint ? anchorPoint : 0f;
        }
        if (anchorPoint < 1f) {
            // Without a fling and with anchor 0.6, offset 0.85 is past the midpoint 0.8 and
            // expands, 0.75 goes to the anchor, and anything under 0.3 collapses.
            if (slideOffset >= (1f + anchorPoint) / 2f) {
                return 1f;
            }
            return slideOffset >= anchorPoint / 2f ? anchorPoint : 0f;
        }
        // Without an anchor the halfway point decides.
        return slideOffset >= 0.5f ? 1f : 0f;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // A drag or slide in progress is saved as the resting state it started from.
        PanelState state = slideState == PanelState.DRAGGING ? lastNotDraggingState : slideState;
        bundle.putString("slideState", state.name());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            String saved = bundle.getString("slideState");
            if (saved != null) {
                PanelState restored = PanelState.valueOf(saved);
                // Before the first layout the state is only stored for onLayout; after it, the
                // panel slides there through setPanelState.
                if (firstLayout) {
                    slideState = restored;
                    lastNotDraggingState = restored;
                } else {
                    setPanelState(restored);
                }
            }
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }
}
