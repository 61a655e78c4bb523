/*
 * Holds references to every view of an episode cell. They are found by id once in the constructor,
 * so EpisodeAdapter.bindItem can fill them without further lookups. The fields are public and are
 * read directly by the adapter and the button listeners.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daimajia.swipe.SwipeLayout;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.ui.ProgressPieView;

public class EpisodeViewHolder3 extends BaseViewHolder {

	public SwipeLayout swipeLayout;
	public View contentView;
	public View playButton;
	public View removeButton;
	public View shareButton;
	public TextView titleView;
	public TextView subtitleView;
	public TextView descriptionView;
	public TextView typeView;
	public ImageView artworkView;
	public NumberProgressBar downloadProgressBar;
	public CheckBox selectBox;
	public ProgressPieView progressPie;
	public TextView progressText;
	public ProgressPieView playProgressPie;
	public TextView downloadStatusView;
	public TextView stateText;

	public EpisodeViewHolder3(View v) {
		super(v);

		// Found by the same cell_root id that the adapter returns from getSwipeLayoutResourceId.
		swipeLayout = (SwipeLayout) v.findViewById(R.id.cell_root);
		contentView = v.findViewById(R.id.cell);
		titleView = (TextView) v.findViewById(R.id.TextView_title);
		subtitleView = (TextView) v.findViewById(R.id.TextView_subtitle);
		descriptionView = (TextView) v.findViewById(R.id.TextView_description);
		typeView = (TextView) v.findViewById(R.id.TextView_Type);

		artworkView = (ImageView) v.findViewById(R.id.loader_icon);
		downloadProgressBar = (NumberProgressBar) v
				.findViewById(R.id.download_progress);
		selectBox = (CheckBox) v.findViewById(R.id.cset);

		playProgressPie = (ProgressPieView) v.findViewById(R.id.playProgress);
		downloadStatusView = (TextView) v.findViewById(R.id.durationString);

		progressPie = (ProgressPieView) v.findViewById(R.id.progressPie);
		progressText = (TextView) v.findViewById(R.id.progressText);
		stateText = (TextView) v.findViewById(R.id.state_string);
		// A maximum of 1000 matches the adapter, which caps playback state at 1000 before setting
		// this bar, so 500 shows half full.
		downloadProgressBar.setMax(1000);
		// These three buttons are the views that the click listeners pass to dispatchSwipeAction.
		removeButton = v.findViewById(R.id.trash);
		playButton = v.findViewById(R.id.play);
		shareButton = v.findViewById(R.id.share);
	}

}
