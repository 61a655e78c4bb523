/*
 * Shows a seek bar preference's value as a playback speed such as 1.5x instead of the raw number.
 */
package msa.apps.podcastplayer.app.preference;

import android.content.Context;
import android.util.AttributeSet;

import msa.apps.podcastplayer.app.preference.widgets.SeekBarPreference;

public class PlaybackSpeedSeekBarPreference extends SeekBarPreference {

    public PlaybackSpeedSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackSpeedSeekBarPreference(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    //updates the summary.
    @Override
    protected void updateSummary() {
        if(mDisplayValue) {
            // Each step is a tenth of a speed, offset by half a speed: 0 shows 0.5x, 5 shows 1.0x
            // and 15 shows 2.0x; %.1f follows the default locale's decimal separator.
            float val = (float) ((mCurrentValue + 5) / 10.0);
            mStatusText.setText(String.format("%.1fx", val));
        }
        else {
            mStatusText.setText("");
        }
    }
}
