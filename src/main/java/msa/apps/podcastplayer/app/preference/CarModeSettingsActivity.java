package msa.apps.podcastplayer.app.preference;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the car mode settings page on its own (opened from the car mode screen).
 */
public class CarModeSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new prefCarModeFragment())
                    .commit();
        }
    }
}
