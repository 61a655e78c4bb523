/*
 * Looks up the swipe layout, content view, title, subtitle, duration and type labels and the
 * artwork image of one episode swipe row when the holder is built, so binding can set them without
 * searching the view tree again.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

public class SwipeViewHolder extends RecyclerView.ViewHolder {
    public SwipeLayout swipeLayout;

    public View contentView;

    public TextView titleView;

    public TextView subtitleView;

    public TextView durationView;

    public TextView typeView;

    public ImageView artworkView;

    public SwipeViewHolder(View itemView) {
        super(itemView);
        // This is the same swipe layout id that EpisodeSwipeAdapter returns from
        // getSwipeLayoutResourceId.
        this.swipeLayout = (SwipeLayout) itemView.findViewById(2131755331);
        this.contentView = itemView.findViewById(2131755631);
        this.titleView = (TextView) itemView.findViewById(2131755425);
        this.subtitleView = (TextView) itemView.findViewById(2131755426);
        this.durationView = (TextView) itemView.findViewById(2131755427);
        this.typeView = (TextView) itemView.findViewById(2131755448);
        this.artworkView = (ImageView) itemView.findViewById(2131755423);
    }
}
