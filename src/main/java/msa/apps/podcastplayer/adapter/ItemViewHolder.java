/*
 * Holds the row views shared by both podcast row layouts, looking each one up once by id so that
 * binding does not search the view tree again.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public SwipeLayout swipeLayout;
    public View rowView;

    TextView titleView;
    TextView subtitleView;
    ImageView artworkView;
    TextView dateView;
    TextView indexView;
    CheckBox checkBox;

    /**
     * Both bookmark_row_item and podcast_row_item need every id below, because bindItem uses these
     * fields without null checks, and findViewById returns null for a missing id.
     */
    public ItemViewHolder(View parent) {
        super(parent);
        swipeLayout = (SwipeLayout) parent.findViewById(R.id.swipe);
        rowView = parent.findViewById(R.id.list_row);
        titleView = (TextView) parent.findViewById(R.id.text1);
        subtitleView = (TextView) parent.findViewById(R.id.text2);
        dateView = (TextView) parent.findViewById(R.id.text3);
        indexView = (TextView) parent.findViewById(R.id.index_textview);
        artworkView = (ImageView) parent.findViewById(R.id.logo);
        checkBox = (CheckBox) parent.findViewById(R.id.checkBox);
    }
}
