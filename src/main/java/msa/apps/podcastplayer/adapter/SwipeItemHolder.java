/*
 * Looks up, once per item view, the swipe layout, the left and right action views, the bottom
 * view, the title, subtitle and artwork, and the selection checkbox that subclass holders and
 * adapters bind. An id missing from the inflated layout leaves its field null.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

public class SwipeItemHolder extends RecyclerView.ViewHolder {

    public SwipeLayout swipeLayout;

    public View leftActionView;

    public View rightActionView;

    public View bottomView;

    TextView titleView;

    TextView subtitleView;

    ImageView artworkView;

    CheckBox selectCheckBox;

    public SwipeItemHolder(View itemView) {
        super(itemView);
        // This is the same swipe layout id that EpisodeSwipeAdapter returns from
        // getSwipeLayoutResourceId.
        this.swipeLayout = (SwipeLayout) itemView.findViewById(2131755331);
        this.leftActionView = itemView.findViewById(2131755343);
        this.rightActionView = itemView.findViewById(2131755419);
        this.bottomView = itemView.findViewById(2131755332);
        this.titleView = (TextView) itemView.findViewById(2131755339);
        this.subtitleView = (TextView) itemView.findViewById(2131755340);
        this.artworkView = (ImageView) itemView.findViewById(2131755338);
        this.selectCheckBox = (CheckBox) itemView.findViewById(2131755336);
    }
}
