/*
 * Row holder for subscribed podcasts, adding two count badges and the swipe action controls to the
 * shared row views; PodcastListAdapter creates it for view type 0 and fills these in bindItem.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;
import android.widget.TextView;

import msa.apps.podcastplayer.R;

public class BookmarkViewHolder extends ItemViewHolder {

    TextView countView;
    TextView unplayedCountView;

    public TextView actionLabel;
    public View primaryButton;
    public View secondaryButton;

    public BookmarkViewHolder(View parent) {
        super(parent);

        countView = (TextView) parent.findViewById(R.id.text4);
        unplayedCountView = (TextView) parent.findViewById(R.id.text5);

        actionLabel = (TextView) parent.findViewById(R.id.swipe_action_label);
        primaryButton = parent.findViewById(R.id.swipe_primary_button);
        secondaryButton = parent.findViewById(R.id.swipe_secondary_button);
    }
}
