/*
 * Loads the episode for an id off the main thread, then refreshes the fragment's player controls
 * for it. loadPodcast reuses the fragment's cached episode when its uuid matches and otherwise
 * fetches it from the episode database. It also records the selected player type and stores the
 * current Episode instance on the fragment. onPodcastLoaded, on the main thread, sets the
 * play-mode icon from the saved repeat mode, updates the speed label, posts a MediaItemInfo on the
 * EventBus and pushes the bookmark position into the fragment as a MediaPosition.
 */
package msa.apps.podcastplayer.app;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.PlaybackPreparer;
import msa.apps.podcastplayer.player.events.MediaItemInfo;
import msa.apps.podcastplayer.player.events.MediaPosition;
import msa.apps.podcastplayer.player.types.PlayerType;
import msa.apps.podcastplayer.player.types.RepeatMode;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class LoadPodcastTask extends SafeAsyncTask<Void, Void, Boolean> {
    final PodPlayerControlFragment fragment;
    final String podcastPath;
    /**
     * This default stays in place when player selection is skipped or throws.
     */
    PlayerType playerType = PlayerType.AndroidMediaPlayer;

    LoadPodcastTask(PodPlayerControlFragment podPlayerControlFragment, String str) {
        this.fragment = podPlayerControlFragment;
        this.podcastPath = str;
    }

    protected Boolean loadPodcast(Void[] voidArr) {
        try {
            // Reloading only for a missing or different episode avoids a database read when the
            // same id is loaded again.
            if (this.fragment.episode == null || !this.podcastPath.equals(this.fragment.episode.getUuid())) {
                this.fragment.episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(this.podcastPath);
            }
            // An unknown id leaves the fragment's episode null and returns false, so the UI step
            // does nothing.
            if (this.fragment.episode == null) {
                return Boolean.valueOf(false);
            }
            this.playerType = PlaybackPreparer.selectPlayer(this.podcastPath);
            this.fragment.podcast = Episode.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(true);
    }

    @Override
    protected Boolean doInBackground(Void[] voidArr) {
        return loadPodcast(voidArr);
    }

    protected void onPodcastLoaded(Boolean bool) {
        if (bool.booleanValue()) {
            try {
                if (this.fragment.btnPlayMode != null) {
                    RepeatMode repeatMode = AppSettings.getRepeatMode();
                    if (repeatMode == RepeatMode.PLAYLIST) {
                        this.fragment.btnPlayMode.setImageResource(R.drawable.ic_playlist_play_white_36dp);
                    } else if (repeatMode == RepeatMode.REPEAT) {
                        this.fragment.btnPlayMode.setImageResource(R.drawable.ic_repeat_white_36dp);
                    } else if (repeatMode == RepeatMode.SHUFFLE) {
                        this.fragment.btnPlayMode.setImageResource(R.drawable.ic_shuffle_white_36dp);
                    } else {
                        // Any other mode, SINGLE included, gets the repeat-once icon.
                        this.fragment.btnPlayMode.setImageResource(R.drawable.ic_repeat_once_white_36dp);
                    }
                }
                this.fragment.updateSpeedLabel(this.podcastPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This has its own try, so a failure in the icon or speed-label step does not stop the
            // media info and position from being published.
            try {
                EventBus.getDefault().post(new MediaItemInfo(this.fragment.episode.makeCurrent(), this.podcastPath, this.fragment.episode.getSizeBytes(), this.fragment.episode.getPlayedSeconds(), this.fragment.episode.getBookmarkPosition()));
                this.fragment.onEventMainThread(new MediaPosition(this.fragment.episode.getBookmarkPosition()));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        onPodcastLoaded(bool);
    }
}
