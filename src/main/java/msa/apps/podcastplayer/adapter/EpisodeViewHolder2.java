/*
 * Holds the views of one playlist row. They are looked up once from the inflated
 * playlist_list_item layout, so EpisodeListAdapter3 can fill them on each bind without searching
 * again. Through ItemTouchStateListener it also receives drag-state callbacks, tinting the whole
 * row light gray while it is selected and removing the tint afterwards.
 */
package msa.apps.podcastplayer.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.touch.ItemTouchStateListener;
import msa.apps.podcastplayer.animation.loader.LoaderAnimationView;
import msa.apps.podcastplayer.ui.DragGripView;
import msa.apps.podcastplayer.ui.ProgressPieView;

public class EpisodeViewHolder2 extends RecyclerView.ViewHolder implements ItemTouchStateListener {
    public TextView dateText;
    public TextView subtitleText;
    public ProgressPieView progressPie;
    public ImageView artworkView;
    public TextView percentText;
    public LoaderAnimationView loaderView;
    public CheckBox checkBox;
    public View archiveButton;
    public View playButton;
    public View shareButton;
    public SwipeLayout swipeLayout;
    public View rowView;
    public TextView mediaTypeText;
    public TextView titleText;
    public DragGripView dragGrip;
    /**
     * Package-private, unlike the views above, so only classes in this package, such as
     * EpisodeListAdapter3, can set download progress.
     */
    ProgressPieView downloadPie;
    TextView downloadPercentText;

    /**
     * Each lookup gives null if the layout lacks that id, and each cast assumes the id names a
     * view of the declared type; a mismatch throws ClassCastException here.
     */
    public EpisodeViewHolder2(View itemView) {
        super(itemView);
        this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeRowView);
        this.rowView = itemView.findViewById(R.id.episode_row);
        this.titleText = (TextView) itemView.findViewById(R.id.text_title);
        this.subtitleText = (TextView) itemView.findViewById(R.id.text_subtitle);
        this.dateText = (TextView) itemView.findViewById(R.id.text_date);
        this.mediaTypeText = (TextView) itemView.findViewById(R.id.mediatypetext);
        this.loaderView = (LoaderAnimationView) itemView.findViewById(R.id.loading_animation);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.cb);
        this.progressPie = (ProgressPieView) itemView.findViewById(R.id.progress_view);
        this.artworkView = (ImageView) itemView.findViewById(R.id.image);
        this.percentText = (TextView) itemView.findViewById(R.id.text_percentage);
        this.downloadPie = (ProgressPieView) itemView.findViewById(R.id.download_progress_view);
        this.downloadPercentText = (TextView) itemView.findViewById(R.id.download_percentage_text);
        this.dragGrip = (DragGripView) itemView.findViewById(R.id.dragGrip);
        this.playButton = itemView.findViewById(R.id.play_btn);
        this.archiveButton = itemView.findViewById(R.id.archive_btn);
        this.shareButton = itemView.findViewById(R.id.share_btn);
    }

    /**
     * Highlights the item view.
     */
    @Override
    public void onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Clears the highlight of the item view.
     */
    @Override
    public void onItemClear() {
        // Zero is a fully transparent color, so this removes any background the row had, not only
        // the gray tint.
        itemView.setBackgroundColor(0);
    }
}
