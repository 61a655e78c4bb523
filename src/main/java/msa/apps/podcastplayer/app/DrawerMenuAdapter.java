/*
 * Binds drawer menu rows. Each position gets its label, prefixed by three spaces, and a left icon
 * taken from the drawer_menu_images array at the same position. On API 21 and later, a light theme
 * forces black text in the collapsed view only; dropdown rows get just the icon and the label.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ThemeColor;
import msa.apps.podcastplayer.changelog.ThemedArrayAdapter;

/**
 * Adapter for drawer menu
 */
class DrawerMenuAdapter extends ThemedArrayAdapter {
    final DrawMenuFragment fragment;
    final String[] labels;

    DrawerMenuAdapter(DrawMenuFragment fragment, Context context, int textViewResourceId, String[] items, String[] labels) {
        super(context, textViewResourceId, items);
        this.fragment = fragment;
        this.labels = labels;
    }

    @Override
    public void bindText(int position, View convertView, TextView textView) {
        super.bindText(position, convertView, textView);
        if (Build.VERSION.SDK_INT >= 21) {
            final ThemeColor color = AppSettings.getUiTheme();
            if (color.isLight())
                textView.setTextColor(Color.BLACK);
            else if (color == ThemeColor.Dark) {
            }
        }
        // The labels and the drawer_menu_images entries are read by the same position, so both
        // must follow the adapter's item order. A missing resource id falls back to -1, and the
        // typed array is recycled after each bind.
        final TypedArray ar = fragment.getResources().obtainTypedArray(R.array.drawer_menu_images);
        textView.setCompoundDrawablesWithIntrinsicBounds(ar.getResourceId(position, -1), 0, 0, 0);
        // The three leading spaces add room between the icon and the text.
        textView.setText("   " + this.labels[position]);
        ar.recycle();
    }

    @Override
    public void bindDropDownText(int position, View convertView, TextView textView) {
        super.bindDropDownText(position, convertView, textView);
        final TypedArray ar = fragment.getResources().obtainTypedArray(R.array.drawer_menu_images);
        textView.setCompoundDrawablesWithIntrinsicBounds(ar.getResourceId(position, -1), 0, 0, 0);
        textView.setText("   " + this.labels[position]);
        ar.recycle();
    }
}
