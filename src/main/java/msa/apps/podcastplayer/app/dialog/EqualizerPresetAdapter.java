/*
 * Spinner adapter for the equalizer preset names. It lets the themed base adapter bind each row,
 * then reads the current app theme for every bound row, so a theme change takes effect on the next
 * bind.
 */
package msa.apps.podcastplayer.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ThemeColor;
import msa.apps.podcastplayer.changelog.ThemedArrayAdapter;

/**
 * Adapter for the equalizer preset spinner. Light themes force black text.
 */
class EqualizerPresetAdapter extends ThemedArrayAdapter<String> {

    final EqualizerDialog dialog;

    EqualizerPresetAdapter(EqualizerDialog equalizerDialog, Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.dialog = equalizerDialog;
    }

    @Override
    public void bindText(int position, View vView, TextView tvView) {
        // The base binding must run first, so the black set below replaces its colour rather than
        // being replaced by it.
        super.bindText(position, vView, tvView);
        ThemeColor color = AppSettings.getUiTheme();
        if (color.isLight()) {
            tvView.setTextColor(Color.BLACK);
        }
    }
}
