/*
 * Task whose background step does nothing and returns null. Its only effect is to restore the
 * fragment's saved scroll position on the main thread, deferred until the task finishes.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class ResetViewTask extends SafeAsyncTask
{
    final PodcastSubscriptionsFragment owner;

    ResetViewTask(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    protected Void computeInBackground(Void... params)
    {
        return null;
    }

    protected void finishReset(Void result)
    {
        owner.restoreScrollState();
    }

    protected Object doInBackground(Object[] params)
    {
        return computeInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result)
    {
        finishReset((Void) result);
    }
}
