package android.support.wearable.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.R;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.TextView;

/**
 * A dialog-styled activity for Android Wear that focuses on putting most of the content in a
 * scrollable view that can scroll to reveal more content.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WearableDialogActivity extends Activity
        implements Handler.Callback, ScrollListener, View.OnApplyWindowInsetsListener,
        View.OnClickListener, View.OnLayoutChangeListener {

    private static final int TRANSLATION_MSG = 1001;
    /**
     * Time the floating panel stays raised after a layout before it sinks back.
     */
    private static final int SCROLLING_DELAY_MS = 1500;
    private static final int TRANSLATION_DURATION_MS = 500;

    private PropertyValuesHolder translationValues;
    private ViewGroup wrapper;

    private TextView titleView;
    private TextView messageView;
    ViewGroup buttonPanel;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * The animator controlling translation of the {@link WearableDialogActivity#buttonPanel} for
     * scrolling effects.
     */
    private ObjectAnimator animator;

    /**
     * Handler object used to dispatch delayed messages.
     */
    private Handler handler;

    /**
     * Scroll view for this dialog.
     */
    ObservableScrollView scrollView;

    /**
     * Height of the shade covering scroll content. The shade lies beneath the buttons.
     */
    private int shadeHeight;

    /**
     * Interpolator used for buttons.
     */
    private Interpolator interpolator;

    /**
     * Only initiate animations after the first translation has occurred.
     */
    private boolean translationReady;

    /**
     * Size of floating effect to use.
     */
    private float floatingHeight;

    /**
     * Binds a button {@link View} object to the provided text and icon. Also, handles the
     * button visibility depending on the provided text.
     * @param button Button to bind {@code text} and {@code icon} to.
     * @param text The text to bind. Null or empty string will remove the button from view.
     * @param icon The icon to bind along side the text. Pass null to not show icons.
     * @return True if the button was shown.
     */
    private boolean bindButton(Button button, CharSequence text, Drawable icon) {
        if (TextUtils.isEmpty(text)) {
            // GONE rather than INVISIBLE, so a missing button takes up no space in the panel.
            button.setVisibility(View.GONE);
            return false;
        } else {
            button.setText(text);
            // A null icon leaves any drawable set earlier on the button in place.
            if (icon != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            button.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * @return The top translation where the button panel shows its max height.
     */
    private int getMaxTranslation() {
        // The panel is raised until no more than the shade height of it covers scroll content. For
        // example, a scroll bottom of 20 with an 80 px panel and a 60 px shade gives -40.
        return getScrollBottom() - Math.min(buttonPanel.getHeight(), shadeHeight);
    }

    /**
     * @return The top translation where the button panel is displayed in the resting state. This
     * is never greater than 0.
     */
    private int getMinTranslation() {
        // Capping at 0 keeps the resting panel from being pushed below its laid-out position.
        return Math.min(getScrollBottom(), 0);
    }

    /**
     * @return The scroll view bottom relative to the button top which is also the current
     * translation.
     */
    private int getScrollBottom() {
        // Negative overscroll is counted as 0, so pulling past the top does not move the panel.
        // For example, top 300, scrollY 0 and height 320 give 20.
        return -buttonPanel.getTop() + Math.max(scrollView.getScrollY(), 0)
                + scrollView.getHeight();
    }

    /**
     * Handle the animation of the button panel during scrolling by adjusting the values used for
     * animation. If first layout, setup the ObjectAnimator. If scrolling, update the animation
     * properties. If done scrolling and all content fits on the screen, reset the translation.
     */
    private void animateTranslation() {
        if (!translationReady || animator == null) {
            if (animator != null) {
                animator.cancel();
            }
            // This runs from max to min, the reverse of the animator built on layout, so the panel
            // sinks back from its floating position. The holder is kept so a running animation can
            // be retargeted while scrolling.
            translationValues = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                    getMaxTranslation(), getMinTranslation());
            animator = ObjectAnimator.ofPropertyValuesHolder(buttonPanel, translationValues,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Z, floatingHeight, 0));
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancel also delivers onAnimationEnd, so a cancelled animator sets this flag
                    // as well.
                    WearableDialogActivity.this.translationReady = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled float snaps straight back to the resting position instead of
                    // stopping part way.
                    buttonPanel.setTranslationY(0);
                    buttonPanel.setTranslationZ(0);
                }
            });
            animator.setDuration(TRANSLATION_DURATION_MS);
            animator.setInterpolator(interpolator);
            animator.start();

        } else if (animator.isRunning()) {
            int maxY = getMaxTranslation();
            int minY = getMinTranslation();
            // A range exists only while the raised position is above the resting one. Otherwise
            // the float is dropped.
            if (maxY < minY) {
                translationValues.setFloatValues(maxY, minY);
                // Clamp to max value if far above it.
                if (buttonPanel.getTranslationY() < maxY) {
                    buttonPanel.setTranslationY(maxY);
                }
            } else {
                // Remove animation when scrolling to this position.
                animator.cancel();
                buttonPanel.setTranslationY(0);
                buttonPanel.setTranslationZ(0);
            }
        } else {
            // Remove animation when scrolling to this position.
            buttonPanel.setTranslationY(0);
            buttonPanel.setTranslationZ(0);
        }

        // Every path leaves this true, so later scrolls only adjust or reset the animator until
        // the next layout change.
        translationReady = true;
    }

    /**
     * Updates the content in {@link #wrapper}
     */
    protected void updateContent() {
        CharSequence titleText = getTitleText();
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        CharSequence bodyText = getMessageText();
        if (TextUtils.isEmpty(bodyText)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(bodyText);
        }

        // Every button is bound; the panel is shown if any of them is visible.
        boolean buttonVisible = bindButton(positiveButton, getPositiveText(), getPositiveIcon());
        // The call comes before the || so that every button is bound. With buttonVisible first,
        // short-circuiting would skip binding once a button is shown.
        buttonVisible = bindButton(negativeButton, getNegativeText(), getNegativeIcon())
                || buttonVisible;
        buttonVisible = bindButton(neutralButton, getNeutralText(), getNeutralIcon())
                || buttonVisible;

        buttonPanel.setVisibility((buttonVisible ? View.VISIBLE : View.GONE));
    }

    /**
     * The title of this dialog.
     */
    public CharSequence getTitleText() {
        // Subclasses override these getters. The default null hides the matching view.
        return null;
    }

    /**
     * This dialog's message.
     */
    public CharSequence getMessageText() {
        return null;
    }

    /**
     * The text for the positive button.
     */
    public CharSequence getPositiveText() {
        return null;
    }

    /**
     * The icon to go along with the positive button.
     */
    public Drawable getPositiveIcon() {
        return null;
    }

    /**
     * The text for the negative button.
     */
    public CharSequence getNegativeText() {
        return null;
    }

    /**
     * The icon to go along with the negative button.
     */
    public Drawable getNegativeIcon() {
        return null;
    }

    /**
     * The text for the neutral button.
     */
    public CharSequence getNeutralText() {
        return null;
    }

    /*
     * The icon to go along with the neutral button.
     */
    public Drawable getNeutralIcon() {
        return null;
    }

    /**
     * Callback method to handle clicks on the positive button.
     * Default: If implementing this, remember to call finish()
     */
    public void onPositiveClick() {
        finish();
    }

    /**
     * Callback method to handle clicks on the neutral button.
     * Default: If implementing this, remember to call finish()
     */
    public void onNeutralClick() {
        finish();
    }

    /**
     * Callback method to handle clicks on the negative button.
     * Default: If implementing this, remember to call finish()
     */
    public void onNegativeClick() {
        finish();
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Resources r = getResources();
        if (insets.isRound()) {
            shadeHeight = r.getDimensionPixelSize(R.dimen.diag_shade_height_round);

            titleView.setPadding(
                    r.getDimensionPixelSize(R.dimen.diag_content_side_padding_round),
                    r.getDimensionPixelSize(R.dimen.diag_content_top_padding_round),
                    r.getDimensionPixelSize(R.dimen.diag_content_side_padding_round),
                    0);
            titleView.setGravity(Gravity.CENTER);

            messageView.setPadding(
                    r.getDimensionPixelSize(R.dimen.diag_content_side_padding_round),
                    0,
                    r.getDimensionPixelSize(R.dimen.diag_content_side_padding_round),
                    r.getDimensionPixelSize(R.dimen.diag_content_bottom_padding));
            messageView.setGravity(Gravity.CENTER);

            buttonPanel.setPadding(
                    r.getDimensionPixelSize(R.dimen.diag_content_side_padding_round),
                    0,
                    r.getDimensionPixelSize(R.dimen.diag_button_side_padding_right_round),
                    r.getDimensionPixelSize(R.dimen.diag_button_bottom_padding_round));
        } else {
            // Rectangular screens get only the shade height. The paddings from the layout are left
            // unchanged.
            shadeHeight = getResources().getDimensionPixelSize(R.dimen.diag_shade_height_rect);
        }

        // Default inset handling still runs on the view after the dialog adjusts.
        return view.onApplyWindowInsets(insets);
    }


    @Override
    public void onClick(View v) {
        // button1, button2 and button3 map to positive, negative and neutral. Clicks from other
        // ids are ignored.
        switch (v.getId()) {
            case android.R.id.button1:
                onPositiveClick();
                break;
            case android.R.id.button2:
                onNegativeClick();
                break;
            case android.R.id.button3:
                onNeutralClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.Theme_WearDiag);
        setContentView(R.layout.alert_dialog_wearable);

        // Setup the dialog's views.
        wrapper = (ViewGroup) findViewById(R.id.animatedWrapperContainer);
        titleView = (TextView) wrapper.findViewById(R.id.alertTitle);
        messageView = (TextView) wrapper.findViewById(android.R.id.message);
        buttonPanel = (ViewGroup) wrapper.findViewById(R.id.buttonPanel);
        positiveButton = (Button) buttonPanel.findViewById(android.R.id.button1);
        positiveButton.setOnClickListener(this);
        negativeButton = (Button) buttonPanel.findViewById(android.R.id.button2);
        negativeButton.setOnClickListener(this);
        neutralButton = (Button) buttonPanel.findViewById(android.R.id.button3);
        neutralButton.setOnClickListener(this);

        // The content must be bound before the first layout, which decides whether the panel
        // floats.
        updateContent();

        // Setup scrolling properties.
        handler = new Handler(this);
        // Framework interpolator resource.
        interpolator = AnimationUtils.loadInterpolator(this, 17563661);
        floatingHeight = getResources().getDimension(R.dimen.diag_floating_height);
        // The scroll view comes from the activity rather than the wrapper. Its height is compared
        // with the wrapper's to decide whether content scrolls.
        scrollView = (ObservableScrollView) findViewById(R.id.parentPanel);
        scrollView.addOnLayoutChangeListener(this);
        scrollView.setOnScrollListener(this);
        scrollView.setOnApplyWindowInsetsListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        // Reset the scrolling state with each change of the layout.
        if (animator != null) {
            animator.cancel();
        }
        // A settle message pending from an earlier layout must not fire against the new geometry.
        handler.removeMessages(TRANSLATION_MSG);
        // This must come after cancel(), because cancelling fires onAnimationEnd, which sets the
        // flag to true.
        translationReady = false;

        if (wrapper.getHeight() > scrollView.getHeight()) {
            // Content is larger than the screen so it's scrollable.
            buttonPanel.setTranslationZ(floatingHeight);
            // After the delay, handleMessage calls animateTranslation. The flag is still false, so
            // the panel sinks back unless a scroll started it sooner.
            handler.sendEmptyMessageDelayed(TRANSLATION_MSG, SCROLLING_DELAY_MS);
            // This animator has no listener, so finishing it leaves translationReady false.
            animator = ObjectAnimator.ofPropertyValuesHolder(buttonPanel,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                            getMinTranslation(), getMaxTranslation()),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Z, 0, floatingHeight));
            animator.setDuration(TRANSLATION_DURATION_MS);
            animator.setInterpolator(interpolator);
            animator.start();
        } else {
            // All content fits on the screen so the scrollview is redundant.
            buttonPanel.setTranslationY(0);
            buttonPanel.setTranslationZ(0);
            // The panel moves down by the spare height. With scroll height 320 and wrapper height
            // 280, the panel moves 40 px lower and the wrapper is stretched to 320.
            buttonPanel.offsetTopAndBottom(scrollView.getHeight() - wrapper.getHeight());
            wrapper.setBottom(scrollView.getHeight());
        }
    }

    @Override
    public void onScroll(float scrollY) {
        // Scrolling takes over from the pending delayed settle.
        handler.removeMessages(TRANSLATION_MSG);
        animateTranslation();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TRANSLATION_MSG:
                animateTranslation();
                return true;
        }
        // Other messages are left unhandled.
        return false;
    }
}
