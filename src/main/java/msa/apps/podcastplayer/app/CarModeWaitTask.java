package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

/**
 * Asynchronous task that waits until seeking has stopped or the task is cancelled, then dims the screen.
 * 
 */
class CarModeWaitTask extends SafeAsyncTask<Void, Void, Boolean>
{
	/**
	 * Parent activity.
	 */
	final CarModeActivity activity;

	/**
	 * Initializes a new instance of the CarModeWaitTask class.
	 */
	public CarModeWaitTask(CarModeActivity activity)
	{
		this.activity = activity;
		// Resets the step on construction, before the task runs, so each new task starts from the
		// base step.
		activity.resetSeekStep();
	}

	/**
	 * Wait while a seek is recorded and the task is not cancelled.
	 * 
	 * @param unused
	 * @return True.
	 */
	protected Boolean waitForIdle(Void... unused)
	{
		try
		{
			// Polls once a second. The wait ends only when lastSeekEventTime drops to zero or
			// below, the task is cancelled, or the sleep is interrupted.
			while (activity.lastSeekEventTime > 0 && !this.isCancelled())
				Thread.sleep(1000);
		}
		catch (Exception e)
		{
		}
		return true;
	}

	/*
	 * Once waiting is done, dim the screen.
	 */
	protected void onWaitFinished(Boolean result)
	{
		// Dims whenever the wait returns, including after an interrupt.
		activity.setScreenDimmed(true);
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return waitForIdle(params);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		onWaitFinished(result);
	}

}
