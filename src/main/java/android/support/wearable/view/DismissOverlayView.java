/*
 * An overlay that starts hidden and, while shown, offers a button that finishes the hosting
 * Activity; a tap anywhere else on it fades it out. Once it has been dismissed, it records in
 * private shared preferences that the first run is over, and later instances read that flag back
 * when they are built.
 */
package android.support.wearable.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public class DismissOverlayView extends FrameLayout {
    private TextView explainText;
    private View dismissButton;
    private SharedPreferences preferences;
    /**
     * Stays true in edit mode, because preferences are never read there.
     */
    private boolean firstRun = true;

    public DismissOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DismissOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching the inflated layout to this frame makes its views children of this view, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.dismiss_overlay,
                this,
                true);
        setBackgroundResource(R.drawable.dismiss_overlay_bg);
        // Being clickable lets touches on the overlay reach performClick instead of passing
        // through to the views beneath it.
        setClickable(true);

        // In edit mode this step is skipped, so preferences stays null.
        if (!isInEditMode()) {
            preferences = context.getSharedPreferences(
                            "android.support.wearable.DismissOverlay", Context.MODE_PRIVATE);
            firstRun = preferences.getBoolean("first_run", true);
        }

        explainText = (TextView) findViewById(R.id.dismiss_overlay_explain);
        dismissButton = findViewById(R.id.dismiss_overlay_button);
        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException when the button is tapped.
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
            }
        });

        setVisibility(View.GONE);
    }

    /**
     * Fades alpha to 0 over 200 ms and only then sets GONE, so the fade can be seen; alpha is left
     * at 0 afterwards.
     */
    private void dismiss() {
        animate().alpha(0f).setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.GONE);
                    }
                })
                .start();
        // The flag is written only once, and apply saves it asynchronously.
        if (firstRun) {
            firstRun = false;
            preferences.edit().putBoolean("first_run", false).apply();
        }
    }

    @Override
    public boolean performClick() {
        // The super call still fires any click listener; returning true reports the click as
        // handled.
        super.performClick();
        dismiss();
        return true;
    }

    /**
     * Sets the intro text to the given resource ID.
     *
     * @param resId The resource ID of the string.
     */
    public void setIntroText(int resId) {
        explainText.setText(resId);
    }

    /**
     * Sets the intro text to the given character sequence.
     *
     * @param text The text to show in the intro text.
     */
    public void setIntroText(CharSequence text) {
        explainText.setText(text);
    }


}
