/*
 * Hides an episode in the database. When file deletion is requested, it also removes the episode's
 * downloads and its playlist entries. It then posts an EpisodeRemovedEvent on the default
 * EventBus.
 */
package msa.apps.podcastplayer.app;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.f.EpisodeRemovedEvent;

class EpisodeDeleteRunnable implements Runnable {
	final String episodeId;
	final EpisodeInfoFragment fragment;
	final boolean deleteFile;

	EpisodeDeleteRunnable(EpisodeInfoFragment episodeInfoFragment,
						  String episodeId, boolean deleteFile) {
		this.fragment = episodeInfoFragment;
		this.episodeId = episodeId;
		this.deleteFile = deleteFile;
	}

	@Override
	public void run() {
		// A failed hide is only printed, so the download cleanup and the event still follow.
		try {
			// remove it from db
			DatabaseManager.INSTANCE.episodeDb
				.setHiddenForEpisode(episodeId, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (deleteFile) {
			DownloadListManager.INSTANCE
				.deleteDownloads(episodeId);
			// remove it from playlists
			DatabaseManager.INSTANCE.playlistDb
				.removeByUuids(new String[] { episodeId });
		}

		// The event is built from the fragment's episode, not from episodeId. Only the hide step
		// above is guarded, so an exception from the cleanup ends run before this post.
		EventBus.getDefault().post(
			new EpisodeRemovedEvent(
				fragment.episode.getUrl(),fragment.episode.getUuid(),true));
	}
}
