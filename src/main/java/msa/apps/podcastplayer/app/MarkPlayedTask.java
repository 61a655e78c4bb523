/*
 * Marks one episode played or unplayed in the database on a background thread, then updates the
 * fragment and posts a DownloadEvent. The episode's size bytes are first set to 100 or 0, and that
 * value is later passed to updatePlayProgress. The ids collection carries the id to both the
 * database call and removeEpisodes.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.f.DownloadEvent;

class MarkPlayedTask extends SafeAsyncTask<Void, Void, Boolean> {

	final EpisodeInfoFragment fragment;
	final String episodeId;
	final boolean markPlayed;
	Collection ids = new ArrayList();

	MarkPlayedTask(EpisodeInfoFragment episodeInfoFragment,
			String episodeId, boolean markPlayed) {
		fragment = episodeInfoFragment;
		this.episodeId = episodeId;
		this.markPlayed = markPlayed;

	}

	protected Boolean updatePlayedInBackground(
																				 Void... params) {
		ids.add(this.episodeId);
		if (markPlayed) {
			// Changes the fragment's episode object directly from the background thread, before
			// the database write.
			fragment.episode.setSizeBytes(100);
		} else {
			fragment.episode.setSizeBytes(0);
		}
		try {
			DatabaseManager.INSTANCE.episodeDb.updatePlayedForAll(ids,
					markPlayed);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returns true even when the update threw, and onPlayedUpdated ignores the result.
		return true;
	}

	protected void onPlayedUpdated(
															Boolean result) {
		if (!fragment.isViewReady()) {
			return;
		}
		if (markPlayed) {
			// Only marking an episode as played removes it from the fragment's list.
			fragment.removeEpisodes(ids);
		}
		// update progress
		fragment.updatePlayProgress(fragment.episode.getSizeBytes());

		// The event is posted only when the view is ready, because the early return above skips it
		// too.
		EventBus.getDefault().post(
			new DownloadEvent(fragment.episode.getUrl(),
					episodeId, markPlayed,
					fragment.episode
						.isFavorite()));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return updatePlayedInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onPlayedUpdated(result);
	}
}
