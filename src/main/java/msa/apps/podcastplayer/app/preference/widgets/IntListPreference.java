package msa.apps.podcastplayer.app.preference.widgets;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference whose values are numbers and that stores the chosen one as an int, for the
 * keys the app reads and writes with getInt/putInt (playMode, globalCheckFeedUpdate,
 * episodeClickAction).
 */
public class IntListPreference extends ListPreference {

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return value != null && persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        if (!getSharedPreferences().contains(getKey()))
            return defaultReturnValue;
        return String.valueOf(getPersistedInt(0));
    }
}
