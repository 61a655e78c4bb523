package msa.apps.podcastplayer.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.support.v7.widget.RecyclerView;

/**
 * SwipeRefreshLayout whose list may sit deeper than its direct child (as beside an empty view in
 * a frame): the pull only starts once the first visible scrolling view is at its top.
 */
public class ExSwipeRefreshLayout extends SwipeRefreshLayout {

    public ExSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ExSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View scrolling = findScrollingView(getChildAt(i));
            if (scrolling != null) {
                return scrolling.canScrollVertically(-1);
            }
        }
        return super.canChildScrollUp();
    }

    static View findScrollingView(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
