/*
 * Flips the favorite flag of the current episode. The background step reads the stored flag,
 * writes its opposite and notifies widgets. The main-thread step repaints the fragment's favorite
 * button, plays a particle burst when the episode became a favorite, and posts an
 * EpisodeChangedEvent on the default EventBus. The podcastId and favorite fields carry the outcome
 * between the two steps, so the UI step is only valid after toggleFavorite has run.
 */
package msa.apps.podcastplayer.app;

import com.plattysoft.leonids.ParticleSystem;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.service.WidgetUpdater;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.EpisodeChangedEvent;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class FavoriteToggleTask extends SafeAsyncTask<Void, Void, Boolean> {
    private boolean favorite;
    private String podcastId;
    final PodPlayerControlFragment fragment;

    FavoriteToggleTask(PodPlayerControlFragment podPlayerControlFragment) {
        this.fragment = podPlayerControlFragment;
    }

    protected Boolean toggleFavorite(Void[] voidArr) {
        boolean saved = false;
        try {
            this.podcastId = Episode.getInstance().getUuid();
            // Example: a stored true makes favorite false, and a stored false makes it true.
            boolean z = true;
            if (DatabaseManager.INSTANCE.episodeDb.isFavorite(this.podcastId)) {
                z = false;
            }
            this.favorite = z;
            DatabaseManager.INSTANCE.episodeDb.updateFavorite(this.podcastId, this.favorite);
            // This is set before the widget update, so a failure there still reports the database
            // write as done.
            saved = true;
            WidgetUpdater.sendFavoriteUpdate(this.fragment.getContext(), this.podcastId, this.favorite);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True once storage holds the new state; the UI step reads the favorite field for the value.
        return Boolean.valueOf(saved);
    }

    @Override
    protected Boolean doInBackground(Void[] voidArr) {
        return toggleFavorite(voidArr);
    }

    protected void onFavoriteToggled(Boolean bool) {
        // Null or false means the write did not happen, so neither the button nor any listener
        // sees a change.
        if (!Boolean.TRUE.equals(bool)) {
            return;
        }
        try {
            if (this.fragment.btnFavorite != null) {
                if (this.favorite) {
                    this.fragment.btnFavorite.setImageResource(R.drawable.ic_favorites_white_36dp);
                } else {
                    this.fragment.btnFavorite.setImageResource(R.drawable.ic_unfavorites_white_36dp);
                }
                if (this.favorite) {
                    try {
                        // Emits 20 particles of the heart drawable from the button, with lifetime
                        // 800 and the given speed range. A failure of the effect is logged and
                        // does not skip the event post.
                        new ParticleSystem(this.fragment.getActivity(), 20, R.drawable.heart, 800).setSpeedRange(0.1f, 0.5f).emit(this.fragment.btnFavorite, 20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is posted even when the button is null, and it is tagged with the fragment's
            // navigation target as a string.
            EventBus.getDefault().post(new EpisodeChangedEvent(this.podcastId, this.favorite, this.fragment.getNavigationTarget().toString()));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        onFavoriteToggled(bool);
    }
}
