/*
 * Spinner adapter that lets the themed base class bind each row's text, then forces black text
 * under a light UI theme.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ThemeColor;
import msa.apps.podcastplayer.changelog.ThemedArrayAdapter;

class SourceSpinnerAdapter extends ThemedArrayAdapter {
    final YoutubePodcastInputActivity activity;

    SourceSpinnerAdapter(YoutubePodcastInputActivity activity,
                         Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public void bindText(int pos, View currentView, TextView name) {
        super.bindText(pos, currentView, name);
        ThemeColor theme = AppSettings.getUiTheme();
        // Light themes override the base colour with black; Dark and every other theme keep the
        // colour the base class set.
        if (theme.isLight()) {
            name.setTextColor(Color.BLACK);
        } else if (theme == ThemeColor.Dark) {
            return;
        }
    }
}
