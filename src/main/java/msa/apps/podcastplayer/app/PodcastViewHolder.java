/*
 * Holds the title, subtitle, icon and checkbox views of one podcast row, found once when the
 * holder is built. The podcast_listitem layout inflated by PodcastListAdapter must contain these
 * four ids, or the fields are null.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class PodcastViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView artworkView;
    CheckBox checkBox;

    public PodcastViewHolder(View v) {
        super(v);
        titleView = (TextView) v.findViewById(R.id.item_title);
        subtitleView = (TextView) v.findViewById(R.id.item_subtitle);
        artworkView = (ImageView) v.findViewById(R.id.item_icon);
        checkBox = (CheckBox) v.findViewById(R.id.item_checkbox);
    }
}
