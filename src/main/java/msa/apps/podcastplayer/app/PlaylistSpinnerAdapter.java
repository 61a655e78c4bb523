/*
 * Spinner adapter whose collapsed view shows the entry from values followed by the download list
 * count in parentheses; the labels passed to the parent adapter are replaced there.
 */
package msa.apps.podcastplayer.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import msa.apps.podcastplayer.changelog.ThemedArrayAdapter;
import msa.apps.podcastplayer.download.DownloadListManager;

/**
 * Adapter that appends the download count to each label.
 */
class PlaylistSpinnerAdapter extends ThemedArrayAdapter {
    final String[] values;
    final DownloadListFragment owner;

    PlaylistSpinnerAdapter(DownloadListFragment owner, Context context, int resource, String[] labels, String[] values) {
        super(context, resource, labels);
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void bindText(int position, View v, TextView tv) {
        super.bindText(position, v, tv);
        // The count is read from DownloadListManager on every bind and is the same for every
        // position, so a values entry "X" with 12 downloads shows "X (12)".
        int count = DownloadListManager.INSTANCE.getCount();
        tv.setText(values[position] + " (" + count + ")");
    }

}
