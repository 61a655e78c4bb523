/*
 * Checks three view helpers. ViewUtils.setupLongClickHint shows a view's content description as a
 * toast, ViewUtils.toDrawable draws a view at its measured size, and
 * ExSwipeRefreshLayout.canChildScrollUp finds a RecyclerView inside a nested container. Each test
 * builds a real activity so the views have a context and a window.
 */
package msa.apps.podcastplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void longPressOnAnIconButtonShowsItsDescription() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        ImageButton button = new ImageButton(activity);
        ImageButton plain = new ImageButton(activity);
        frame.addView(button);
        frame.addView(plain);
        activity.setContentView(frame);
        button.setContentDescription("Add all");
        ViewUtils.setupLongClickHint(button);
        // The long click is consumed (true), and the toast text is the content description.
        assertTrue(button.performLongClick());
        assertEquals("Add all", ShadowToast.getTextOfLatestToast());

        // A button with no description gets no hint: the long click is not consumed and no toast
        // appears.
        ViewUtils.setupLongClickHint(plain);
        // Resetting first means getLatestToast can only see a toast from the next click.
        ShadowToast.reset();
        assertFalse(plain.performLongClick());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void viewBecomesADrawableOfItsWantedSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        text.setText("#news");
        text.setPadding(5, 5, 5, 5);
        // The text view is never measured by hand, so toDrawable measures it. The drawable's
        // intrinsic size equals that size, which with the text and 5 px of padding on each side is
        // wider than 10 px.
        Drawable drawable = ViewUtils.toDrawable(text);
        assertEquals(text.getMeasuredWidth(), drawable.getIntrinsicWidth());
        assertEquals(text.getMeasuredHeight(), drawable.getIntrinsicHeight());
        assertTrue(drawable.getIntrinsicWidth() > 10);
    }

    @Test
    public void pullStartsOnlyWhenTheNestedListIsAtItsTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExSwipeRefreshLayout refresh = new ExSwipeRefreshLayout(activity);
        FrameLayout frame = new FrameLayout(activity);
        final boolean[] scrolled = {false};
        RecyclerView list = new RecyclerView(activity) {
            @Override
            public boolean canScrollVertically(int direction) {
                // canScrollVertically with a negative direction asks whether the list can move
                // toward its top. It answers yes only once scrolled is set.
                return direction < 0 && scrolled[0];
            }
        };
        // A plain view comes first, so the layout must find the list among its siblings instead of
        // taking the first child.
        frame.addView(new View(activity));
        frame.addView(list);
        refresh.addView(frame);
        assertFalse(refresh.canChildScrollUp());
        scrolled[0] = true;
        assertTrue(refresh.canChildScrollUp());
    }
}
