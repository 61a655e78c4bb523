package msa.apps.podcastplayer.app.preference;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the widget settings page on its own (opened from the home-screen widget).
 */
public class WidgetSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PrefsWidgetFragment())
                    .commit();
        }
    }
}
