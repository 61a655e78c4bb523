/*
 * An indeterminate ProgressBar whose drawable is a SpinnerDrawable built around this view. It
 * holds a color sequence and a showingness value, and setting showingness invalidates the view so
 * it is redrawn. Static helpers turn a value into its fraction of a range, optionally clamped to
 * 0..1, and interpolateColor uses that fraction to blend two ARGB colors. At construction the
 * colors come from the color_sequence attribute (an array or a single color), otherwise from a
 * resource array, or in edit mode from one fixed resource color.
 */
package android.support.wearable.view;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public class ProgressSpinner extends ProgressBar {
    /**
     * Null until setColors receives a non-empty array.
     */
    int[] colors = null;
    private ArgbEvaluator argbEvaluator;
    /**
     * Set to 1 at construction if the view starts visible, otherwise left at 0.
     */
    float showingness;

    private static final Property SHOWINGNESS = new ShowingnessProperty(Float.class, "showingness");

    Interpolator interpolator;

    int colorIndex;

    public ProgressSpinner(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        argbEvaluator = new ArgbEvaluator();
        init(context, attrs, defStyle);
    }


    public ProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        argbEvaluator = new ArgbEvaluator();
        init(context, attrs, 0);
    }

    private static float clamp(float v) {
        return clampToRange(v, 0.0f, 1.0f);
    }

    /**
     * Example: t0=100, t1=300, t=250 gives 0.75; t=400 gives 1.5, which is clamped to 1.
     */
    static float clampedFraction(float t0, float t1, float t) {
        return clamp(inverseLerp(t0, t1, t));
    }

    /**
     * An empty range returns 0 instead of dividing by zero; results are not clamped, so (0, 10,
     * 15) gives 1.5.
     */
    static float inverseLerp(float t0, float t1, float t) {
        if (t0 == t1) {
            return 0f;
        }
        return (t - t0) / (t1 - t0);
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private static float clampToRange(float v, float low, float hi) {
        if (v < low) {
            return low;
        } else if (v > hi) {
            return hi;
        }
        return v;
    }

    /**
     * Gets the showingness, which goes from 0 to 1.
     */
    final float getShowingness() {
        return showingness;
    }

    final void setShowingness(float showingness) {
        this.showingness = showingness;
        invalidate();
    }

    /**
     * Sets the color gradient for a progress spinner.
     *
     * @param colors a list of AARRGGBB format colors. Null or empty arrays
     *               are ignored.
     */
    public void setColors(int[] colors) {
        // Keeps the caller's array itself rather than a copy.
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
    }

    /**
     * Interpolates between two colors by the position of dv in the range 0->dt.
     */
    final int interpolateColor(float dv, float dt, int first, int last) {
        // Example: dv=25, dt=100 gives 0.25, so each channel moves a quarter of the way from first
        // to last; dt=0 gives first.
        float left = inverseLerp(0, dt, dv);
        return (Integer) argbEvaluator.evaluate(left, first, last);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // The interpolator stays null in edit mode.
        if (!isInEditMode()) {
            interpolator = AnimationUtils.loadInterpolator(context, 17563661);
        }
        setIndeterminateDrawable(new SpinnerDrawable(this));

        if (getVisibility() == VISIBLE) {
            showingness = 1f;
        }

        // Field initializers have already run, so this.colors is null here, and colors stays null
        // unless attrs supply a value.
        int[] colors = this.colors;
        if (attrs != null) {
            colors = readColorSequence(context, attrs, defStyle);
        }

        if (colors == null) {
            if (isInEditMode()) {
                colors = new int[]{context.getResources().getColor(17170456)};
            } else {
                // Any entry that is not a color reads as 0.
                TypedArray ta = getResources().obtainTypedArray(R.array.progress_spinner_sequence);
                colors = new int[ta.length()];
                for (int i = 0; i < ta.length(); ++i) {
                    colors[i] = ta.getColor(i, 0);
                }
                ta.recycle();
            }
        }

        // An empty resource array is ignored here, which leaves colors null.
        setColors(colors);
    }

    private int[] readColorSequence(Context context, AttributeSet attrs, int defStyle) {
        int[] colors = null;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable
                .ProgressSpinner, defStyle, 0);
        // The attribute can hold either an array reference or a literal color.
        if (ta.hasValue(R.styleable.ProgressSpinner_color_sequence)) {
            try {
                int resourceId = ta.getResourceId(R.styleable
                        .ProgressSpinner_color_sequence, 0);
                // For a literal color getResourceId returns 0, and this lookup throws the
                // exception caught below.
                colors = getResources().getIntArray(resourceId);
            } catch (Resources.NotFoundException e) {
                colors = null;
            }

            if (colors == null || colors.length <= 0) { // fall back to picking a color
                // Falls back to reading the attribute as one color, with a fixed resource color as
                // the default.
                int color = ta.getColor(R.styleable.ProgressSpinner_color_sequence,
                        getResources().getColor(17170445));
                colors = new int[]{color};
            }
        }
        ta.recycle();

        // Returns null when the attribute is absent.
        return colors;
    }
}
