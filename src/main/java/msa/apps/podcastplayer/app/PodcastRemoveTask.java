/*
 * Background task that refreshes the activity's podcast through FeedUpdateManager, clears its
 * changed flag, hands it to EpisodeListFragment and posts an EmptyToken on the default EventBus.
 * Afterwards it calls updateSubscription on the activity.
 */
package msa.apps.podcastplayer.app;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.f.EmptyToken;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.Podcast;

class PodcastRemoveTask extends SafeAsyncTask {
    final PodcastInfoActivity activity;

    PodcastRemoveTask(PodcastInfoActivity podcastInfoActivity) {
        activity = podcastInfoActivity;
    }

    protected Boolean removeInBackground(Void... params) {
        // An exception stops the remaining steps and is printed, but TRUE is still returned, so
        // updateSubscription runs in every case.
        try {
            FeedUpdateManager.Instance.refreshItems(new Podcast[] { activity.podSource });
            activity.podSource.setChanged(false);
            EpisodeListFragment.setPodcast(activity.podSource);
            // This post is not sticky, so only subscribers registered at this moment receive it.
            EventBus.getDefault().post(new EmptyToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.TRUE;
    }

    protected void onRemoveDone(Boolean status) {
        activity.updateSubscription();
    }

    protected Object doInBackground(Object[] params) {
        return removeInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onRemoveDone((Boolean) result);
    }
}
