/*
 * Toggles an episode's favorite flag off the UI thread, then updates the fragment's toolbar. The
 * background step reads the current flag, stores its inverse and tells the widget. onPostExecute
 * ignores the Boolean result and instead reads the favorite and episodeId fields set in the
 * background step. It uses them to pick the star icon, run a particle burst when the episode
 * became a favorite, and post an EpisodeChangedEvent.
 */
package msa.apps.podcastplayer.app;

import com.plattysoft.leonids.ParticleSystem;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.app.service.WidgetUpdater;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.EpisodeChangedEvent;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class EpisodeFavoriteTask extends SafeAsyncTask<Void, Void, Boolean> {
    private boolean favorite;
    private String episodeId;
    final EpisodeInfoFragment fragment;
    EpisodeFavoriteTask(EpisodeInfoFragment episodeInfoFragment) {
        this.fragment = episodeInfoFragment;
    }

    protected Boolean doInBackground(Void... voids) {
        return toggleFavorite(voids);
    }

    private Boolean toggleFavorite(Void[] voids) {
        try {
            this.episodeId = this.fragment.episode.getUuid();
            // Inverts the stored flag: an episode that is already a favorite becomes false, any
            // other becomes true. The value is kept in the field for onPostExecute.
            this.favorite = !DatabaseManager.INSTANCE.episodeDb.isFavorite(this.episodeId);
            DatabaseManager.INSTANCE.episodeDb.updateFavorite(this.episodeId, this.favorite);
            WidgetUpdater.sendFavoriteUpdate(this.fragment.getActivity().getApplicationContext(), this.episodeId, this.favorite);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is always false. If a step throws, favorite keeps whatever was set before the
        // failure, which is false when getUuid itself throws.
        return false;
    }

    protected void onPostExecute(Boolean aBoolean) {
        updateFavoriteIcon(aBoolean);
    }

    private void updateFavoriteIcon(Boolean aBoolean) {
        // When the fragment's view is not ready, all UI work is skipped, so no event is posted
        // either.
        if (this.fragment.isViewReady()) {
            try {
                if (this.fragment.queueMenuItem != null) {
                    if (this.favorite) {
                        this.fragment.queueMenuItem.setIcon(R.drawable.ic_star_white_24dp);
                    } else {
                        this.fragment.queueMenuItem.setIcon(R.drawable.ic_star_outline_white_24dp);
                    }
                    if (this.favorite) {
                        try {
                            // Emits up to 20 star particles, each living 800 ms, from the action
                            // toolbar at 20 per second.
                            new ParticleSystem(this.fragment.getActivity(), 20, R.drawable.star_pink, 800).setSpeedRange(0.1f, 0.5f).emit(this.fragment.actionToolbar, 20);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                try {
                    // Posted even when the menu item is missing, so listeners still learn the new
                    // flag. The fragment's screen name is sent in its string form.
                    EventBus.getDefault().post(new EpisodeChangedEvent(this.episodeId, this.favorite, this.fragment.getScreenName().toString()));
                } catch (Exception e22) {
                    e22.printStackTrace();
                }
            } catch (Exception e222) {
                e222.printStackTrace();
            }
        }
    }
}
