/*
 * Adds an episode to its podcast's default playlists on a background thread and builds a text
 * listing those playlists' names. Back on the UI thread, it sets the fragment's favorite menu
 * icon. When the episode is pending in a playlist, it also shows a confirmation with that text.
 * summary and played are written in the background and read only in onPostExecute.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.playlist.PlaylistLookup;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;

class LoadSummaryTask extends SafeAsyncTask<Void, Void, Void> {

	private String summary = "";
	private boolean played = false;
	final EpisodeInfoFragment fragment;
	final String key;

	LoadSummaryTask(EpisodeInfoFragment episodeInfoFragment, String key) {
		fragment = episodeInfoFragment;
		this.key = key;
	}

	protected Void buildSummaryInBackground(
																		Void... params) {
		try {
			// A null episode leaves summary empty and played false.
			if (fragment.episode == null) {
				return null;
			}
			long[] ids = DatabaseManager.INSTANCE.podDb
				.getDefaultPlaylists(fragment.episode.getUrl());
			// With no default playlists, the episode goes to playlist id 0 alone.
			if (ids == null || ids.length == 0) {
				ids = new long[] { 0L };
			}
			StringBuilder stringBuilder = new StringBuilder();
			Collection list = new ArrayList();
			long[] idArray;
			int count;
			int index;
			int i = 1;
			for (index = 0, count = (idArray = ids).length; index < count; ++index) {
				long id = idArray[index];

				// A ref is added for every id, even when no playlist with that id is found. That
				// id's name is then simply left out of the summary.
				list.add(new PlaylistRef(key, id));
				Playlist playlist = PlaylistLookup.findPlaylistById(id);
				if (playlist != null) {
					// The comma goes before every found name except the first. Ids
					// [1, 2, 3] that are all found give "[A], [B], [C]".
					if (stringBuilder.length() > 0) {
						stringBuilder.append(", ");
					}
					stringBuilder.append("[").append(playlist.getName())
						.append("]");
				}
				i += 1;
			}
			// All refs are added in one call after the loop.
			PlaylistManager.INSTANCE.addPlaylists(list);

			played = DatabaseManager.INSTANCE.playlistDb
				.isPending(fragment.episode.getUuid());

			// When start-download-on-add is on and Podcast.isIppUrl rejects the url, the download
			// is started from this background thread.
			if (AppSettings.getStartDownloadOnAdd()
				&& !Podcast.isIppUrl(fragment.episode.getUrl())) {
				fragment.downloadEpisode(key);
			}

			// summary is set only after every step succeeds. An exception leaves it empty, while
			// played may already be true.
			summary = stringBuilder.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	protected void showSummary(Void result) {
		if (!fragment.isViewReady()) {
			return;
		}
		// The confirmation appears only for an episode that isPending reports. For example, names
		// A and B give the added_to_playlist text followed by ": [A], [B]".
		if (played) {
			fragment.favoriteMenuItem.setIcon(R.drawable.ic_cloud_download_white_24dp);
			StringBuilder builder = new StringBuilder();
			builder.append(fragment.getString(R.string.added_to_playlist))
					.append(": ").append(summary);
			fragment.showConfirmMessage(builder.toString());
		} else {
			fragment.favoriteMenuItem.setIcon(R.drawable.ic_add_gray_24dp);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return buildSummaryInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showSummary(result);
	}
}
