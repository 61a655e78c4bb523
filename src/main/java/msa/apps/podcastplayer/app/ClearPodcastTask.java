/*
 * Background task that archives the activity's podcast. It marks podSource archived, writes it
 * back with updatePodcasts, then deletes the record by its display name. On post-execute it posts
 * podSource in a sticky EntityHolder, so subscribers that register later still receive it.
 */
package msa.apps.podcastplayer.app;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.EntityHolder;
import msa.apps.podcastplayer.model.Podcast;

class ClearPodcastTask extends SafeAsyncTask {
    final PodcastInfoActivity activity;

    ClearPodcastTask(PodcastInfoActivity podcastInfoActivity) {
        activity = podcastInfoActivity;
    }

    protected Void clearInBackground(Void... params) {
        // An exception at any step skips the remaining steps and is printed, and the completion
        // event is still posted.
        try {
            activity.podSource.markArchived();
            DatabaseManager.INSTANCE.podDb.updatePodcasts(new Podcast[] { activity.podSource });
            DatabaseManager.INSTANCE.podDb.deletePodcast(activity.podSource.getDisplayName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onClearDone(Void result) {
        EventBus.getDefault().postSticky(new EntityHolder(activity.podSource));
    }

    protected Object doInBackground(Object[] params) {
        return clearInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onClearDone((Void) result);
    }
}
