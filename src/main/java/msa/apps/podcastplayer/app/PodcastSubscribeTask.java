package msa.apps.podcastplayer.app;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.f.EmptyToken;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.Podcast;

class PodcastSubscribeTask extends SafeAsyncTask {
    final PodcastInfoActivity activity;
    final String url;

    PodcastSubscribeTask(PodcastInfoActivity podcastInfoActivity, String feedUrl) {
        activity = podcastInfoActivity;
        url = feedUrl;
    }

    /**
     * A subscribed podcast gets its items refreshed and is marked unchanged. Otherwise it is
     * subscribed and marked changed. Any exception is printed, and TRUE is still
     * returned.
     */
    protected Boolean toggleInBackground(Void... params) {
        try {
            boolean wasSubscribed = FeedUpdateManager.Instance.isSubscribed(url);
            if (wasSubscribed) {
                FeedUpdateManager.Instance.refreshItems(new Podcast[] { activity.podSource });
            } else {
                FeedUpdateManager.Instance.setSubscribed(url, true);
            }
            Podcast podcast = activity.podSource;
            // The changed flag ends up as the inverse of the subscribed state read at the start.
            podcast.setChanged(!wasSubscribed);
            EpisodeListFragment.setPodcast(activity.podSource);
            EventBus.getDefault().post(new EmptyToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.TRUE;
    }

    protected void onToggleDone(Boolean status) {
        activity.updateSubscription();
    }

    protected Object doInBackground(Object[] params) {
        return toggleInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onToggleDone((Boolean) result);
    }
}
