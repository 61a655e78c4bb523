/*
 * Adapts a list or array to list rows and spinner drop-downs, showing each item's toString in the
 * row's android.R.id.text1 TextView. getView and getDropDownView create or reuse a row, then pass
 * its text view to bindText or bindDropDownText, which subclasses can override. The drop-down path
 * also applies the current UI theme read from AppSettings.
 */
package msa.apps.podcastplayer.changelog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ThemedArrayAdapter<T> extends ArrayAdapter<T> {

    private int resourceId;

    public ThemedArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        // Kept for getView, because the drop-down path inflates its own platform layout instead.
        this.resourceId = resource;
    }

    public ThemedArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    public void bindText(int position, View row, TextView textView) {
        Object item = getItem(position);
        textView.setText(item.toString());
    }

    public void bindDropDownText(int position, View row, TextView textView) {
        Object item = getItem(position);
        textView.setText(item.toString());
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // The theme background is set only when a row is newly inflated, so recycled rows keep the
        // background they already have.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            ThemeColor color = AppSettings.getUiTheme();

            if (color.isLight()) {
                row.setBackgroundResource(2131689493);
            } else if (color == ThemeColor.Dark) {

            }
        }


        TextView textView = (TextView) row.findViewById(android.R.id.text1);

        // On API 21 and later, light themes force black drop-down text each time a row is bound,
        // reused rows included.
        if (Build.VERSION.SDK_INT >= 21) {
            ThemeColor color = AppSettings.getUiTheme();

            if (color.isLight()) {
                textView.setTextColor(Color.BLACK);
            } else if (color == ThemeColor.Dark) {

            }
        }

        bindDropDownText(position, row, textView);
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The layout must contain a TextView with id android.R.id.text1, because bindText uses
            // it without a null check.
            row = inflater.inflate(resourceId, parent, false);
        }

        TextView textView = (TextView) row.findViewById(android.R.id.text1);
        bindText(position, row, textView);
        return row;
    }
}
