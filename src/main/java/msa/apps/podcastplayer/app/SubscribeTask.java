/*
 * Subscribes the feed of the current episode if it is not already subscribed. The background step
 * reloads the current episode from the database, takes the id returned by makeCurrent and checks
 * whether it is subscribed. The main-thread step then uses those fields to set the subscription
 * and show a confirmation.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class SubscribeTask extends SafeAsyncTask<Void, Void, Boolean> {
    private String podcastId;
    private boolean subscribed;
    final PodPlayerControlFragment fragment;

    SubscribeTask(PodPlayerControlFragment podPlayerControlFragment) {
        this.fragment = podPlayerControlFragment;
    }

    protected Boolean subscribe(Void[] voidArr) {
        try {
            // If any lookup throws, podcastId stays null and the UI step does nothing.
            this.podcastId = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(Episode.getInstance().getUuid()).makeCurrent();
            this.subscribed = FeedUpdateManager.Instance.isSubscribed(this.podcastId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is always false; onSubscribed decides from the podcastId and subscribed
        // fields instead of this value.
        return Boolean.valueOf(false);
    }

    @Override
    protected Boolean doInBackground(Void[] voidArr) {
        return subscribe(voidArr);
    }

    protected void onSubscribed(Boolean bool) {
        if (this.podcastId != null) {
            try {
                // An already subscribed feed gets neither a write nor a message; otherwise the
                // flag is set before the confirmation appears.
                if (!this.subscribed) {
                    FeedUpdateManager.Instance.setSubscribed(this.podcastId, true);
                    this.fragment.showConfirmMessage(this.fragment.getString(R.string.we_will_update_podcasts_feed_));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        onSubscribed(bool);
    }
}
