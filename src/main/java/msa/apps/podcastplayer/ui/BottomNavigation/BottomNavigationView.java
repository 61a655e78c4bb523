/*
 * Builds a horizontal bar where each added BottomNavigationItem gets a tab view, kept in tabViews
 * at the same index as the item in items. Selection is a single index, selectedPosition;
 * setItemSelected changes it and recolours only the old and new tabs via applyState. A tab's click
 * handler selects its own position before calling the listener, so the highlight has changed by
 * the time the listener runs.
 */
package msa.apps.podcastplayer.ui.BottomNavigation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide tabs (icon over title). A tap selects the tab and tells the listener its
 * position; setItemSelected only marks a tab, without telling the listener.
 */
public class BottomNavigationView extends LinearLayout {

    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    /**
     * Stays -1 until a tab is selected; every other position gets the inactive colour.
     */
    private int selectedPosition = -1;
    private OnItemSelectedListener listener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void addItem(BottomNavigationItem item) {
        // Captured before the add, so the first item is 0; the click handler keeps this value for
        // the tab's life.
        final int position = items.size();
        items.add(item);
        View tab = createTab(item);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelected(position);
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        tabViews.add(tab);
        // Width 0 with weight 1 splits the bar's width equally among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // The new tab is coloured inactive, since setItemSelected rejects positions not yet added
        // and selectedPosition cannot point at it.
        applyState(position);
    }

    private View createTab(BottomNavigationItem item) {
        Context context = getContext();
        // 6 dp in pixels for the screen density, e.g. 18 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, padding, 0, padding);
        tab.setContentDescription(item.getTitle());
        ImageView icon = new ImageView(context);
        if (item.getIconRes() != 0) {
            icon.setImageResource(item.getIconRes());
        }
        // Icon is child 0 and title child 1; applyState finds them by these indices.
        tab.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine(true);
        title.setVisibility(item.isTitleVisible() ? VISIBLE : GONE);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tab;
    }

    /**
     * Marks the tab at the position selected (and the others not); the listener is not called.
     */
    public void setItemSelected(int position) {
        // Out-of-range positions, including -1, are ignored and leave the selection as it was.
        if (position < 0 || position >= items.size()) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // Selecting the same position again just repaints that one tab.
        if (old >= 0 && old < items.size()) {
            applyState(old);
        }
        applyState(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getItemCount() {
        return items.size();
    }

    private void applyState(int position) {
        BottomNavigationItem item = items.get(position);
        LinearLayout tab = (LinearLayout) tabViews.get(position);
        boolean selected = position == selectedPosition;
        int color = selected ? item.getActiveColor() : item.getInactiveColor();
        tab.setSelected(selected);
        ImageView icon = (ImageView) tab.getChildAt(0);
        Drawable drawable = icon.getDrawable();
        if (drawable != null) {
            // mutate keeps the tint off other users of the same drawable resource; SRC_IN paints
            // the icon's shape in the single colour.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        ((TextView) tab.getChildAt(1)).setTextColor(color);
    }

    public void setOnBottomNavigationItemClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
