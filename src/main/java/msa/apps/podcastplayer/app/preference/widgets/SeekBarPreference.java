/*
 * A preference holding an int in shared preferences, edited with a seek bar. onSetInitialValue
 * sets the value from storage or the XML default, and onBindView pushes it into each freshly bound
 * bar. onProgressChanged then stores every accepted move and refreshes the label. mTracking is set
 * by the touch callbacks and holds back the extra progress listener during a drag.
 */
package msa.apps.podcastplayer.app.preference.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import msa.apps.podcastplayer.R;

/**
 * A preference with a seek bar from 0 to android:max (100 when unset) that saves its position as
 * an int. The value is shown beside the bar; subclasses change how in updateSummary.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Told of a change the user makes: once when a drag ends, or at once for a key press.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * The value shared by the bar, the label and storage; subclasses read it in updateSummary.
     */
    protected int mCurrentValue;
    protected boolean mDisplayValue = true;
    /**
     * Assigned in onBindView; updateSummary dereferences it, so it runs only after a bind.
     */
    protected TextView mStatusText;
    private final int mMaxValue;
    private boolean mTracking;
    private OnProgressChangedListener mProgressListener;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxValue = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        setLayoutResource(R.layout.seekbar_preference);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxValue = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        setLayoutResource(R.layout.seekbar_preference);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mProgressListener = listener;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar_preference_bar);
        // The listener is detached while setMax and setProgress restore the stored value, so these
        // calls cannot reach onProgressChanged and store or report it again.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(mMaxValue);
        seekBar.setProgress(mCurrentValue);
        seekBar.setOnSeekBarChangeListener(this);
        mStatusText = (TextView) view.findViewById(R.id.seekbar_preference_value);
        updateSummary();
    }

    /**
     * Shows the current value beside the bar.
     */
    protected void updateSummary() {
        if (mDisplayValue)
            mStatusText.setText(String.valueOf(mCurrentValue));
        else
            mStatusText.setText("");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This check also ends the echo from the setProgress below: restoring mCurrentValue fires
        // this method again with an equal value.
        if (progress == mCurrentValue)
            return;
        // A change listener that refuses the value puts the bar back.
        if (!callChangeListener(progress)) {
            seekBar.setProgress(mCurrentValue);
            return;
        }
        mCurrentValue = progress;
        persistInt(progress);
        updateSummary();
        // During a drag only storage and the label follow each step; the extra listener hears the
        // final position from onStopTrackingTouch.
        if (mProgressListener != null && !mTracking)
            mProgressListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTracking = false;
        // Reports at every drag end, even one that ends where it started, with fromUser true.
        if (mProgressListener != null)
            mProgressListener.onProgressChanged(seekBar, seekBar.getProgress(), true);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // An XML default that is absent or not an int reads as 0.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // The stored int wins; the field's current value, 0 before any set, is the fallback
            // when nothing is stored.
            mCurrentValue = getPersistedInt(mCurrentValue);
        } else {
            // With no default the value is 0; either way it is written at once, so the key exists
            // afterwards.
            mCurrentValue = defaultValue == null ? 0 : (Integer) defaultValue;
            persistInt(mCurrentValue);
        }
    }
}
