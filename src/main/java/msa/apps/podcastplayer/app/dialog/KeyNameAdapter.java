/*
 * Spinner adapter for the key-name list shared by the previous and rewind spinners; the themed
 * base adapter binds each row and this class then adjusts the text color for light themes.
 */
package msa.apps.podcastplayer.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ThemeColor;
import msa.apps.podcastplayer.changelog.ThemedArrayAdapter;

class KeyNameAdapter extends ThemedArrayAdapter {

    final KeyMappingDialog dialog;

    KeyNameAdapter(KeyMappingDialog keyMappingDialog, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.dialog = keyMappingDialog;
    }

    @Override
    public void bindText(int position, View vView, TextView tvView) {
        // The base class binds first, so the black set below overrides its color on light themes,
        // while the dark theme and any other theme keep the base color.
        super.bindText(position, vView, tvView);
        ThemeColor color = AppSettings.getUiTheme();
        if (color.isLight()) {
            tvView.setTextColor(Color.BLACK);
        } else if (color == ThemeColor.Dark) {
            return;
        }
    }
}
