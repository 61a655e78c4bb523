/*
 * Holds one episode row of the swipe list and looks up each child view by id once, when the holder
 * is created, so later binds reuse the references. EpisodeListAdapter2 inflates the row, fills
 * these fields on each bind and passes the holder to the click listeners, which read swipeLayout
 * and the four action views. Any id missing from the inflated layout leaves its field null.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.animation.loader.LoaderAnimationView;
import msa.apps.podcastplayer.ui.ProgressPieView;

/**
 * Fields are public and are assigned only in the constructor.
 */
public class EpisodeRowViewHolder extends RecyclerView.ViewHolder {
    public SwipeLayout swipeLayout;
    public View contentContainer;
    public View itemContainer;
    public TextView titleText;
    public TextView subtitleText;
    public TextView dateText;
    public TextView typeIcon;
    public CheckBox checkBox;
    public ImageView artworkView;
    public LoaderAnimationView loaderAnimation;
    public ProgressPieView progressPie;
    public TextView progressText;
    public View playButton;
    public View downloadButton;
    public View removeButton;

    public EpisodeRowViewHolder(View view) {
        super(view);
        // These lookups run once per holder rather than once per bind, since RecyclerView reuses
        // the same row view.
        swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_layout);
        contentContainer = view.findViewById(R.id.main_container_layout);

        titleText = (TextView) view.findViewById(R.id.textview_title);
        subtitleText = (TextView) view.findViewById(R.id.textview_subtitle);
        dateText = (TextView) view.findViewById(R.id.textview_date);
        typeIcon = (TextView) view.findViewById(R.id.textview_type_icon);
        loaderAnimation = (LoaderAnimationView) view.findViewById(R.id.loader_animation);
        checkBox = (CheckBox) view.findViewById(R.id.cb_selection_checked);
        progressPie = (ProgressPieView) view.findViewById(R.id.download_media_progressbar);
        artworkView = (ImageView) view.findViewById(R.id.imageview_artwork);
        progressText = (TextView) view.findViewById(R.id.download_media_progress);

        // Swipe action views
        downloadButton = view.findViewById(R.id.download_link_image_button);
        // playButton, downloadButton, itemContainer and removeButton are the four targets the
        // click listeners pass to dispatchSwipeAction.
        playButton = view.findViewById(R.id.play_button);
        itemContainer = view.findViewById(R.id.item_container);
        removeButton = view.findViewById(R.id.button_remove);

    }
}
