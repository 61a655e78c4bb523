/*
 * Array adapter for the OPML file browser that adds an icon to each row and highlights the
 * selected file.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.utility.ThemeColors;

class OpmlFileAdapter extends ArrayAdapter {
    OpmlFileAdapter(OPMLImportExportActivity act, Context context, int i, int i2, List items) {
        super(context, i, i2, items);
        activity = act;
    }

    final OPMLImportExportActivity activity;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // set the entry's icon
        ((ImageView) v.findViewById(R.id.IconId)).setImageResource(((FileEntry) activity.entries.get(position))
                .iconResId != -1 ? ((FileEntry) activity.entries.get(position)).iconResId : 0);

        // Each recycled row is reset to background resource 0 unless it is the selected position,
        // so a highlight does not carry over to another row.
        if (position == activity.selectedPosition)
            v.setBackgroundColor(ThemeColors.getPrimaryColor());
        else
            v.setBackgroundResource(0);

        return v;
    }
}
