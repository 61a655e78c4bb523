/*
 * Picks the label's text size during measurement: onMeasure takes the width and height left inside
 * the padding, asks fittingTextSize for the largest size that fits, and applies it before TextView
 * measures itself. fittingTextSize lays the text out with StaticLayout at each candidate size,
 * counting down from maxTextSize one pixel at a time. Both bounds are kept in pixels, so the
 * setters convert from any unit and request a new layout, which refits the text.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The label of an {@link ActionPage}: a TextView whose text size is the largest one between the
 * minimum and maximum size at which the text fits the view in at most maxLines lines.
 */
public class ActionLabel extends TextView {
    private float minTextSize;
    private float maxTextSize;

    public ActionLabel(Context context) {
        this(context, null);
    }

    public ActionLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults of 10sp and 60sp, turned into pixels by the display's scaled density; at a
        // scaled density of 2 that is 20px and 120px.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60, getResources().getDisplayMetrics());
    }

    public void setMinTextSize(int unit, float size) {
        minTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        requestLayout();
    }

    public void setMaxTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        requestLayout();
    }

    /**
     * A named family wins; otherwise typefaceIndex picks 1 sans, 2 serif, 3 monospace (0 the
     * default), with styleIndex as its style.
     */
    public void setTypefaceFromAttrs(String familyName, int typefaceIndex, int styleIndex) {
        if (familyName != null) {
            Typeface family = Typeface.create(familyName, styleIndex);
            if (family != null) {
                setTypeface(family);
                return;
            }
        }
        Typeface typeface = null;
        if (typefaceIndex == 1) {
            typeface = Typeface.SANS_SERIF;
        } else if (typefaceIndex == 2) {
            typeface = Typeface.SERIF;
        } else if (typefaceIndex == 3) {
            typeface = Typeface.MONOSPACE;
        }
        // Index 0, or any other value, leaves typeface null, which TextView takes as the default
        // family in styleIndex.
        setTypeface(typeface, styleIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // No fit is tried when the width is unbounded or the padding leaves no room; the text
        // keeps its current size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            float size = fittingTextSize(width, height, MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED);
            // The size is set only when it changes, so setTextSize does not ask for a new layout
            // on every measure pass.
            if (size != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float fittingTextSize(int width, int height, boolean heightBound) {
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        for (float size = maxTextSize; size > minTextSize; size -= 1f) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).build();
            // A size fits when its layout needs no more than maxLines lines and, if the height is
            // bounded, is no taller than the room left; with 120px and 20px bounds, 120, 119, down
            // to 21 are tried in turn.
            if (layout.getLineCount() <= getMaxLines() && (!heightBound || layout.getHeight() <= height)) {
                return size;
            }
        }
        // Reached when no tried size fits; minTextSize is returned without being laid out.
        return minTextSize;
    }
}
