/*
 * Shows a small rounded box with a spinner and an optional label in a dialog. The setters only
 * store values. show() creates a new Dialog, builds the box from the values stored at that moment
 * and makes the window transparent with a dimmed screen behind, so changes made after show()
 * appear only at the next show(). The spinner is this package's SpinView or, for
 * ANDROID_SPIN_INDETERMINATE, a platform ProgressBar.
 */
package msa.apps.podcastplayer.ui.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress box (spinner and label) shown as a dialog over a dimmed screen. Built with
 * create(...).setX(...).show(); dismiss() takes it away.
 */
public class ProgressHud {

    private final Context context;
    private ProgressHudStyle style = ProgressHudStyle.SPIN_INDETERMINATE;
    private String label;
    private boolean cancellable;
    /**
     * Passed to SpinView, which treats any value below 1 as 1.
     */
    private int animationSpeed = 1;
    /**
     * Starts at 0, so the screen behind stays at full brightness until setDimAmount is called,
     * even though the window asks to dim behind.
     */
    private float dimAmount;
    /**
     * Black at alpha 0xb3 out of 0xff, roughly 70% opaque.
     */
    private int windowColor = Color.argb(0xb3, 0, 0, 0);
    private Dialog dialog;

    private ProgressHud(Context context) {
        this.context = context;
    }

    public static ProgressHud create(Context context) {
        return new ProgressHud(context);
    }

    public ProgressHud setStyle(ProgressHudStyle style) {
        this.style = style;
        return this;
    }

    public ProgressHud setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Whether back or a tap outside dismisses the box.
     */
    public ProgressHud setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /**
     * Spin speed as a multiple of the default (1).
     */
    public ProgressHud setAnimationSpeed(int scale) {
        this.animationSpeed = scale;
        return this;
    }

    /**
     * How much the screen behind darkens, 0 (none) to 1.
     */
    public ProgressHud setDimAmount(float dimAmount) {
        // Values outside 0..1, such as 1.5 or -0.1, are ignored and the earlier amount is kept.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.dimAmount = dimAmount;
        }
        return this;
    }

    /**
     * Colour of the box behind the spinner and label.
     */
    public ProgressHud setWindowColor(int color) {
        this.windowColor = color;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public ProgressHud show() {
        // A second show() while the box is visible does nothing, so dialogs are not stacked.
        if (isShowing()) {
            return this;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildContent());
        dialog.setCancelable(cancellable);
        dialog.setCanceledOnTouchOutside(cancellable);
        Window window = dialog.getWindow();
        if (window != null) {
            // The dialog's own background is made transparent so only the rounded box can be seen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            // The amount set here is what FLAG_DIM_BEHIND darkens by.
            params.dimAmount = dimAmount;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        // Does nothing if show() was never called or the dialog has already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private int dp(int value) {
        // Converts dp to pixels for the display's density: 16 dp on a density-2 screen is 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private View buildContent() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth(dp(100));
        box.setMinimumHeight(dp(100));
        box.setPadding(dp(16), dp(16), dp(16), dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(windowColor);
        background.setCornerRadius(dp(10));
        box.setBackground(background);

        View spinner;
        // Only the platform style uses ProgressBar; every other style, including the default,
        // draws a SpinView at animationSpeed.
        if (style == ProgressHudStyle.ANDROID_SPIN_INDETERMINATE) {
            ProgressBar bar = new ProgressBar(context);
            bar.setIndeterminate(true);
            spinner = bar;
        } else {
            spinner = new SpinView(context, animationSpeed);
        }
        box.addView(spinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // With a null label no text view is added and the box holds only the spinner.
        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(Color.WHITE);
            labelView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(8);
            box.addView(labelView, params);
        }
        return box;
    }
}
