/*
 * Shows tags as rounded chips that run left to right and wrap onto new rows. The tag list and the
 * child views are kept in step by index: setTags, addTag and remove each change both together, so
 * tag i is drawn by child i. A tap on a chip's delete mark calls remove with the tag's current
 * index, which drops both and then tells the listener. onMeasure and onLayout use the same
 * wrapping rule, so rows are laid out in the height that was measured.
 */
package msa.apps.podcastplayer.ui.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tags laid out in rows that wrap, each with a delete mark: a tap on the mark removes the tag and
 * tells the listener.
 */
public class TagView extends ViewGroup {

    /**
     * Parallel to the child views: position i here is child i, which remove relies on when it
     * drops both at the same index.
     */
    private final List<Tag> tags = new ArrayList<>();
    /**
     * Gap in pixels, used both between chips in a row and between rows.
     */
    private final int spacing;
    private TagRemoveListener deleteListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(6);
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels, truncated by the int cast: at density
        // 1.5, dp(6) is 9.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagDeleteListener(TagRemoveListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Replaces the shown tags; null shows none.
     */
    public void setTags(List<String> texts) {
        // Clears both the list and the views so their indexes stay aligned; the listener is not
        // told of tags dropped this way.
        tags.clear();
        removeAllViews();
        if (texts != null) {
            for (String text : texts) {
                addTag(new Tag(text));
            }
        }
    }

    public void addTags(String[] texts) {
        if (texts == null) {
            return;
        }
        for (String text : texts) {
            addTag(new Tag(text));
        }
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        addView(createTagView(tag));
    }

    public List<Tag> getTags() {
        // A read-only view over the live list, so it reflects later adds and removes.
        return Collections.unmodifiableList(tags);
    }

    /**
     * Removes the tag at the position and tells the listener, as a tap on its delete mark does.
     */
    public void remove(int position) {
        // Also absorbs -1, which indexOf gives when the tag is no longer present.
        if (position < 0 || position >= tags.size()) {
            return;
        }
        Tag tag = tags.remove(position);
        removeViewAt(position);
        if (deleteListener != null) {
            // The listener gets the position the tag had before removal; later tags have already
            // shifted down by one.
            deleteListener.onTagRemoved(tag, position);
        }
    }

    private View createTagView(final Tag tag) {
        Context context = getContext();
        LinearLayout chip = new LinearLayout(context);
        chip.setOrientation(LinearLayout.HORIZONTAL);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        chip.setPadding(dp(10), dp(4), dp(6), dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0x5c, 0x6b, 0xc0));
        background.setCornerRadius(dp(12));
        chip.setBackground(background);

        TextView text = new TextView(context);
        text.setText(tag.text);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.addView(text);

        TextView delete = new TextView(context);
        delete.setText("\u00d7");
        delete.setTextColor(Color.WHITE);
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        delete.setPadding(dp(8), 0, dp(4), 0);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the index at tap time because earlier removals shift positions; Tag
                // does not override equals, so indexOf matches this exact instance.
                remove(tags.indexOf(tag));
            }
        });
        chip.addView(delete);
        return chip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every chip stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x > 0 keeps a chip wider than the limit on a row of its own instead of wrapping
            // before it. E.g. limit 200, spacing 12, widths 80, 80, 80: x goes 92, then 184, then
            // 184 + 80 > 200 wraps, giving two rows and widest 172.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // Subtracting spacing drops the gap after the row's last chip.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = widest + getPaddingLeft() + getPaddingRight();
        // resolveSize keeps the wanted size within an AT_MOST or EXACTLY limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, offset by the left padding, so rows land where their
            // height was reserved.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
