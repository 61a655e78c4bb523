package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * Listener to handle the trigger to move forwards by one step.
 * 
 */
class CarModeBackListener implements android.view.View.OnClickListener
{

	/**
	 * Parent activity.
	 */
	final CarModeActivity activity;

	/**
	 * Initializes a new instance of the CarModeBackListener class.
	 */
	CarModeBackListener(CarModeActivity activity)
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
		// Seeks forward on every tap. The step size lives in the activity, and CarModeWaitTask
		// resets it.
		activity.pausePlayback();
	}

}
