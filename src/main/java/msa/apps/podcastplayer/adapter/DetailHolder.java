/*
 * A swipe row holder for detail rows that adds two text lines, a duration label, and play and
 * delete views, each found in the item view by resource id once, at construction.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;
import android.widget.TextView;

public class DetailHolder extends SwipeItemHolder {

    TextView primaryTextView;

    TextView secondaryTextView;

    public TextView durationView;

    public View playView;

    public View deleteView;

    public DetailHolder(View itemView) {
        super(itemView);
        this.primaryTextView = (TextView) itemView.findViewById(2131755794);
        this.secondaryTextView = (TextView) itemView.findViewById(2131755795);
        this.durationView = (TextView) itemView.findViewById(2131755791);
        this.playView = itemView.findViewById(2131755418);
        this.deleteView = itemView.findViewById(2131755792);
    }
}
