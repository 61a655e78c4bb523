/*
 * Lays out a circular button with a text label under it on a Wear screen, both built and styled in
 * the constructor from ActionPage attributes. Window insets record whether the screen is round and
 * the bottom system inset, and onMeasure uses both to size the button, place its center and size
 * the label box. onLayout then places the button around that center and the label directly below
 * it, so it depends on fields from the last onMeasure. Most public setters forward to the button
 * or the label.
 */
package android.support.wearable.view;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowInsets;

@TargetApi(21)
public class ActionPage extends ViewGroup {
    public static int FLAG_CLEAR = 0;
    public static int FLAG_SET = 1;
    private final ActionLabel label;
    private CircularButton button;
    /**
     * the point on which the button is centered
     */
    private final Point center = new Point();
    private float buttonRadius;
    private int buttonSize;
    private int labelWidth;
    private int labelHeight;
    private boolean roundScreen;
    /**
     * Space kept free below the label; set from insets, and on round screens overwritten in
     * onMeasure from the height.
     */
    private int bottomInset;
    /**
     * Lets onAttachedToWindow request insets only when none have arrived yet.
     */
    private boolean insetsApplied;

    public ActionPage(Context context) {
        this(context, null);
    }

    public ActionPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionPage(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.style.Widget_ActionPage);
    }

    /**
     * Font and line-spacing values are gathered into locals during the loop and applied once after
     * it, because setTypefaceFromAttrs and setLineSpacing take them together, so attribute order
     * does not matter.
     */
    public ActionPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        button = new CircularButton(context);
        label = new ActionLabel(context);
        label.setGravity(Gravity.CENTER);
        label.setMaxLines(2);
        int textStyle = Typeface.NORMAL;
        int typeface = 1;
        String fontFamily = null;
        float lineSpacingExtra = 0.0F;
        float lineSpacingMultiplier = 1.0F;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ActionPage, defStyleAttr, defStyleRes);
        int N = ta.getIndexCount();
        // Only attributes that have a value are visited, so unset ones keep the defaults set
        // above.
        for (int i = 0; i < N; i++) {
            int index = ta.getIndex(i);
            if(index ==  R.styleable.ActionPage_android_color) {
                button.setColor(ta.getColorStateList(index));
            } else if(index == R.styleable.ActionPage_android_src) {
                button.setImageDrawable(ta.getDrawable(index));
            } else if(index == R.styleable.ActionPage_imageScaleMode) {
                button.setImageScaleMode(ta.getInt(index,
                        0));
            } else if(index == R.styleable.ActionPage_buttonRippleColor) {
                button.setRippleColor(ta.getColor(index, Color.WHITE));
            } else if(index == R.styleable.ActionPage_pressedButtonTranslationZ) {
                button.setPressedTranslationZ(ta.getDimension(index, 0.0F));
            } else if(index == R.styleable.ActionPage_android_text) {
                label.setText(ta.getText(index));
            } else if(index == R.styleable.ActionPage_minTextSize) {
                // Min and max text sizes are read as dimensions and passed as pixels.
                label.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension
                        (
                                index, 10));
            } else if(index == R.styleable.ActionPage_maxTextSize) {
                label.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension
                        (
                                index, 60));
            } else if(index == R.styleable.ActionPage_android_textColor) {
                label.setTextColor(ta.getColorStateList(index));
            } else if(index == R.styleable.ActionPage_android_maxLines) {
                label.setMaxLines(ta.getInt(index, 2));
            } else if(index == R.styleable.ActionPage_android_fontFamily) {
                fontFamily = ta.getString(index);
            } else if(index == R.styleable.ActionPage_android_typeface) {
                typeface = ta.getInt(index, typeface);
            } else if(index == R.styleable.ActionPage_android_textStyle) {
                textStyle = ta.getInt(index, textStyle);
            } else if(index == R.styleable.ActionPage_android_gravity) {
                label.setGravity(ta.getInt(index, Gravity.CENTER));
            } else if(index == R.styleable.ActionPage_android_lineSpacingExtra) {
                lineSpacingExtra = ta.getDimension(index, lineSpacingExtra);
            } else if(index == R.styleable.ActionPage_android_lineSpacingMultiplier) {
                lineSpacingMultiplier = ta.getFloat(index, lineSpacingMultiplier);
            } else if(index == R.styleable.ActionPage_android_stateListAnimator) {
                // The animator goes to the button, not to this page.
                button.setStateListAnimator(AnimatorInflater.loadStateListAnimator
                        (context, ta.getResourceId(index, 0) ) ) ;
            }
        }
        ta.recycle();

        label.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        label.setTypefaceFromAttrs(fontFamily, typeface, textStyle);
        addView(label);
        addView(button);
    }

    public CircularButton getButton() {
        return button;
    }

    public ActionLabel getLabel() {
        return label;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        insetsApplied = true;

        // A new layout is requested only when roundness or the bottom inset actually changes.
        if (roundScreen != insets.isRound()) {
            roundScreen = insets.isRound();
            requestLayout();
        }

        int bottom = insets.getSystemWindowInsetBottom();
        if (bottomInset != bottom) {
            bottomInset = bottom;
            requestLayout();
        }

        if( roundScreen ) {
            // On round screens the inset is raised to at least 9.375% of the measured height, e.g.
            // 320 gives at least 30.
            bottomInset = (int) Math.max(bottomInset, getMeasuredHeight() * 0.09375f);
        }

        return insets;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!insetsApplied) {
            // Asks the framework to deliver insets if none arrived before attachment.
            requestApplyInsets();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The button fills a square of side 2 × buttonRadius around center; e.g. center (160,160)
        // and radius 72 give 88..232 on both axes.
        button.layout((int) (center.x - buttonRadius),
                (int) (center.y - buttonRadius),
                (int) (center.x + buttonRadius),
                (int) (center.y + buttonRadius));

        // Centers the label horizontally, e.g. width 320 and labelWidth 200 give left 60; its top
        // sits at the button's bottom.
        int labelLeft = (int) ((r - l - labelWidth) / 2.0f);
        label.layout(labelLeft,
                button.getBottom(),
                labelLeft + labelWidth,
                button.getBottom() + labelHeight);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The page first takes its own size from the specs; the children are then measured from
        // that size.
        super.onMeasure(widthSpec, heightSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // With scale mode 1 and an image, the button is measured with 0 specs, which are
        // UNSPECIFIED, and its size is the smaller of its measured sides.
        if (button.getImageScaleMode() == 1 &&
                button.getImageDrawable() != null) {
            button.measure(0, 0);
            buttonSize = Math.min(button.getMeasuredWidth(),
                    button.getMeasuredHeight());
            buttonRadius = buttonSize / 2f;
        } else {
            // Otherwise the button is a square of 45% of the smaller side, e.g. 320×290 gives 130
            // and radius 65.
            int size = (int) (Math.min(width, height) * 0.45f);
            buttonSize = size;
            buttonRadius = buttonSize / 2f;
            button.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }

        // Round screens center the button and use 62.5% of the width for the label; square screens
        // put the center at 43% of the height and keep the bottom inset taken from insets.
        if(roundScreen) {
            center.set(width / 2, height / 2);
            labelWidth = (int) (width * 0.625f);
            bottomInset = (int) (height * 0.09375f);
        }
        else {
            center.set(width / 2, (int) (height * 0.43f));
            labelWidth = (int) (width * 0.892f);
        }

        // The label takes the height left below the button minus bottomInset; e.g. round 320×320:
        // button 144, bottom 232, inset 30, label height 58.
        labelHeight = (int) (height - (center.y + buttonRadius) - bottomInset);
        label.measure(MeasureSpec.makeMeasureSpec(labelWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY));
    }

    public void setColor(int color) {
        button.setColor(color);
    }

    public void setColor(ColorStateList colors) {
        button.setColor(colors);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // button is assigned only after the super constructor returns, so this guard covers calls
        // made while that constructor runs.
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        button.setImageDrawable(drawable);
    }

    public void setImageResource(int resource) {
        button.setImageResource(resource);
    }

    public void setImageScaleMode(int imageScaleMode) {
        button.setImageScaleMode(imageScaleMode);
    }

    /**
     * Click listeners go to the button, so taps elsewhere on the page do not reach them.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        if (button != null) {
            button.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setStateListAnimator(StateListAnimator stateListAnimator) {
        // Applied to the button instead of the page, under the same guard as setEnabled.
        if (button != null) {
            button.setStateListAnimator(stateListAnimator);
        }
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }
}
