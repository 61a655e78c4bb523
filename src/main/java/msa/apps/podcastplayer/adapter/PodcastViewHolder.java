/*
 * Row holder for search and top-chart lists, adding the badge for podcasts already subscribed to
 * and the single swipe action button.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;
import android.widget.ImageView;

import msa.apps.podcastplayer.R;

public class PodcastViewHolder extends ItemViewHolder {

    ImageView badgeView;
    public View actionButton;

    public PodcastViewHolder(View parent) {
        super(parent);
        badgeView = (ImageView) parent.findViewById(R.id.imageNewBadge);
        actionButton = parent.findViewById(R.id.swipe_action_button);
    }
}
