package msa.apps.podcastplayer.app;

import android.view.View;

/**
 * Listener to handle the trigger to exit car mode.
 * 
 */
class CarModeFinishListener implements View.OnClickListener
{
	/**
	 * Parent activity.
	 */
	final CarModeActivity activity;

	/**
	 * Initializes a new instance of the CarModeFinishListener class.
	 */
	CarModeFinishListener(CarModeActivity activity)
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
		// Car mode ends by finishing its activity; this listener holds no state of its own.
		activity.finish();
	}

}
