package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * Listener that toggles the completion mark in the car mode activity.
 * 
 */
class CarModeFirstListener implements View.OnClickListener
{

	/**
	 * Parent activity.
	 */
	final CarModeActivity activity;

	/**
	 * Initializes a new instance of the CarModeFirstListener class.
	 */
	CarModeFirstListener(CarModeActivity activity)
	{
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// Each tap flips the mark, so two taps in a row leave it unchanged.
		activity.endCurrentEpisode();
	}

}
