package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.ImageView;

/**
 * A listener that passes the tapped image to the activity's play button update.
 * 
 */
class CarModeImageClickListener implements android.view.View.OnClickListener
{
	final CarModeActivity activity;

	CarModeImageClickListener(CarModeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The clicked view must be an ImageView; on any other view type the click throws
		// ClassCastException.
		activity.updatePlayButton((ImageView) v);
	}

}
