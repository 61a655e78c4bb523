/*
 * Acts on the static current podcast in the background. If the feed update manager reports it
 * subscribed, its items are refreshed; otherwise it is marked subscribed. It then sets the
 * podcast's changed flag and posts an EmptyToken on the default event bus. On the UI thread, if
 * the activity is ready, the header is updated, and loading restarts with the saved sort order
 * when the podcast reports itself not subscribed.
 */
package msa.apps.podcastplayer.app;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.f.EmptyToken;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

/**
 * Toggles the state of the current podcast in the background.
 */
class TogglePlaybackTask extends SafeAsyncTask<Void, Void, Boolean> {

    final EpisodeListFragment owner;

    TogglePlaybackTask(EpisodeListFragment owner) {
        super();
        this.owner = owner;
    }

    protected Boolean toggleFlag(Void... voids) {
        try {
            boolean wasSubscribed = FeedUpdateManager.Instance
                    .isSubscribed(EpisodeListFragment.currentPodcast.getDisplayName());
            // A subscribed podcast is refreshed; one not subscribed is subscribed.
            if (wasSubscribed) {
                FeedUpdateManager.Instance.refreshItems(new Podcast[] {
                        EpisodeListFragment.currentPodcast
                });
            } else {
                FeedUpdateManager.Instance
                        .setSubscribed(EpisodeListFragment.currentPodcast.getDisplayName(), true);
            }
            // Changed is set to the inverse of the state read before; for example, a podcast that
            // was not subscribed at the start gets true.
            EpisodeListFragment.currentPodcast.setChanged(!wasSubscribed);
            EventBus.getDefault().post(new EmptyToken());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    protected void refreshAfterToggle(Boolean success) {
        // Stops when the activity is not ready, before the header or the loading is touched.
        if (!owner.isActivityReady()) {
            return;
        }
        owner.updateHeader();
        // This reads the podcast object's own flag, not the feed update manager that was queried
        // in the background.
        if (!EpisodeListFragment.currentPodcast.isSubscribed()) {
            try {
                owner.startLoading(AppSettings.getEpisodeListSort());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        refreshAfterToggle(result);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return toggleFlag(params);
    }

}
