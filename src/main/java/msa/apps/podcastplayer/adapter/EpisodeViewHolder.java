/*
 * Holds the views of one episode row in the layout that ArtworkListAdapter casts its holders to,
 * resolving every child by id once in the constructor. It gathers the swipe layout and its
 * containers, text and HTML description views, the selection and artwork views, and the download
 * and play controls with their progress indicators. Any id missing from the inflated layout leaves
 * its field null.
 */
package msa.apps.podcastplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.ui.ProgressPieView;
import msa.apps.podcastplayer.ui.htmltextview.HtmlTextView;

/**
 * Only the swipe layout and the three containers are public; the rest are package-private, so
 * adapters in this package, such as ArtworkListAdapter, reach them directly.
 */
public class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public SwipeLayout swipeLayout;
    public View headerView;
    public View contentView;
    public View actionContainer;
    TextView titleView, subtitleView, durationView, tagsView, dateView;
    HtmlTextView descriptionView;
    CheckBox checkBox;
    ImageView artworkView;
    View downloadContainer;
    ImageButton downloadButton;
    ProgressBar downloadProgress;
    ProgressPieView downloadPie;
    TextView downloadStatusText;
    ImageButton playButton, moreButton, deleteButton;
    ProgressPieView playPie;
    TextView playStatusText;
    View progressContainer;

    public EpisodeViewHolder(View itemView) {
        super(itemView);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
        actionContainer = itemView.findViewById(R.id.action_container);
        artworkView = (ImageView) itemView.findViewById(R.id.imageview_artwork);
        titleView = (TextView) itemView.findViewById(R.id.textview_title);
        subtitleView = (TextView) itemView.findViewById(R.id.textview_subtitle);
        // durationView reads the textview_date id, and dateView on the next line reads
        // textview_type_icon; these lines, not the field names, decide which layout view each
        // field refers to.
        durationView = (TextView) itemView.findViewById(R.id.textview_date);
        dateView = (TextView) itemView.findViewById(R.id.textview_type_icon);
        tagsView = (TextView) itemView.findViewById(R.id.textview_keywords);
        descriptionView = (HtmlTextView) itemView.findViewById(R.id.textview_description);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_selection_checked);
        progressContainer = itemView.findViewById(R.id.progress_container);
        downloadPie = (ProgressPieView) itemView.findViewById(R.id.download_pie);
        downloadStatusText = (TextView) itemView.findViewById(R.id.download_status);
        playPie = (ProgressPieView) itemView.findViewById(R.id.play_pie);
        playStatusText = (TextView) itemView.findViewById(R.id.play_status);
        downloadContainer = itemView.findViewById(R.id.download_container);
        downloadButton = (ImageButton) itemView.findViewById(R.id.button_download);
        downloadProgress = (ProgressBar) itemView.findViewById(R.id.download_progressbar);
        playButton = (ImageButton) itemView.findViewById(R.id.button_play);
        deleteButton = (ImageButton) itemView.findViewById(R.id.button_delete);
        moreButton = (ImageButton) itemView.findViewById(R.id.button_more);
        contentView = itemView.findViewById(R.id.content_container);
        // headerView uses item_container, the same id that EpisodeRowViewHolder reads into
        // itemContainer.
        headerView = itemView.findViewById(R.id.item_container);
    }
}
