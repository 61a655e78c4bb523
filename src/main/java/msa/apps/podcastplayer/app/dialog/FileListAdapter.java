/*
 * ArrayAdapter over the dialog's entries that adds each entry's icon and highlights the selected
 * row; the row text comes from FileEntry.toString, which returns the name.
 */
package msa.apps.podcastplayer.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.utility.ThemeColors;

class FileListAdapter extends ArrayAdapter {

    final FileBrowserDialog dialog;


    FileListAdapter(FileBrowserDialog fileBrowserDialog, Context context, int item_view, int textView, List entries) {
        super(context, item_view, textView, entries);
        dialog = fileBrowserDialog;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        ImageView image = (ImageView) view.findViewById(R.id.file_image);
        // An icon of -1 maps to 0, which clears the image.
        int resID = ((FileEntry) dialog.entries.get(position)).iconRes != -1
                ? ((FileEntry) dialog.entries.get(position)).iconRes : 0;
        image.setImageResource(resID);

        // Every other row has its background reset, because rows are recycled and could keep an
        // old highlight.
        if (position == dialog.selectedIndex)
            view.setBackgroundColor(ThemeColors.getPrimaryColor());
        else
            view.setBackgroundResource(0);
        return view;
    }
}
