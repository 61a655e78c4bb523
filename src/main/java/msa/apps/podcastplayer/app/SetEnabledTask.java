/*
 * Writes the inverse of the given flag as one episode's favorite state in the background. Then, on
 * the UI thread, it notifies the fragment and posts an EpisodeChangedEvent on the default event
 * bus. When the episode is the one held by Episode.getInstance, a widget update with the new value
 * is also sent.
 */
package msa.apps.podcastplayer.app;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.app.service.WidgetUpdater;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.EpisodeChangedEvent;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

/**
 * Stores the inverted flag for the entry in the background and publishes the
 * change.
 */
class SetEnabledTask extends SafeAsyncTask<Void, Void, Boolean> {

    final EpisodeListFragment owner;
    final String feedId;
    /**
     * The value written is the opposite of this one: flag true writes false, and flag false writes
     * true.
     */
    final boolean flag;

    SetEnabledTask(EpisodeListFragment owner,
            String feedId,
            boolean flag) {
        super();
        this.owner = owner;
        this.feedId = feedId;
        this.flag = flag;
    }

    protected Boolean applyEnabled(Void... params) {
        try {
            DatabaseManager.INSTANCE.episodeDb.updateFavorite(feedId, !flag);
            Episode current = Episode.getInstance();
            // The uuid match ignores case, and a null current episode skips the widget update.
            if (current != null && feedId.equalsIgnoreCase(current.getUuid())) {
                WidgetUpdater.sendFavoriteUpdate(owner.getContext(), feedId,
                        !flag);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    protected void publishChange(Boolean success) {
        owner.onTagSelected(feedId);
        // publish change
        EventBus.getDefault().post(new EpisodeChangedEvent(feedId, !flag, owner.getNavigationTarget().toString()));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        publishChange(result);
    }

    @Override
    protected Boolean doInBackground(Void... key) {
        return applyEnabled(key);
    }

}
