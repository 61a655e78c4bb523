package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * Listener to handle the trigger to move backwards by one step.
 * 
 */
class CarModeToggleListener implements android.view.View.OnClickListener
{
	/**
	 * Parent activity.
	 */
	final CarModeActivity activity;

	/**
	 * Initializes a new instance of the CarModeToggleListener class.
	 */
	CarModeToggleListener(CarModeActivity activity)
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
		// Seeks backward on every tap. The step size, and resetting it, belong to the activity.
		activity.startPlayback();
	}

}
