/*
 * Checks whether an episode can be played and starts it. The background step asks a
 * PlaybackPreparer, seeded with the fragment's start position, whether the item is playable and
 * fills in the episode to play. The result step then plays it. When the downloaded file is missing
 * and the current network fails the preparer's check, it instead shows a dialog offering to play,
 * delete the download, or download again. Both the direct path and the dialog's play button run
 * the network check again inside startPlayback.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.DialogInterface;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.PlaybackPreparer;

class PlaybackTask extends SafeAsyncTask<Void, Void, Boolean> {
	final BasePodcastFragment fragment;
	/**
	 * The item to check. It stays null when the constructor gets null, which makes checkPlayable
	 * return false.
	 */
	private PodcastItem podcast;
	private boolean needsConfirmation = false;
	private boolean streamable = false;
	private boolean localOnly = false;
	/**
	 * Filled by checkPlayable from the preparer and read by onCheckResult; while it is null,
	 * nothing is played and no dialog is shown.
	 */
	private Episode episode = null;

	public PlaybackTask(BasePodcastFragment fragment, PodcastItem episode) {
		super();
		this.fragment = fragment;
		if (null == episode) return;
		this.podcast = episode;
	}

	/**
	 * Returns quietly when the network check fails. Otherwise it marks the episode current before
	 * handing it to the controller, then shows the activity's sliding panel.
	 */
	private void startPlayback() {
		if (
        !PlaybackPreparer.canPlayOnCurrentNetwork(fragment.getContext(), episode.getPlaybackUrl())) {
					return;
				}
				try {
					final PlaybackController2 playback = PlaybackController2.getInstance();
					episode.makeCurrent();
					playback.playEpisode(episode);
					fragment.getPodcastActivity().setSlidingPanelVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}

	}

	/**
	 * Each button is added only when its label is non-null, so passing null leaves that choice
	 * out.
	 */
	private void showConfirmDialog(String title, String msg,
			String streamingLabel, String cancelLabel, String viewLabel,
			final String uuid) {
		AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity()).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);

		if (null != streamingLabel)
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					streamingLabel, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							startPlayback();
						}
					});
		if (null != cancelLabel)
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelLabel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							if (null != uuid) {
								try {									
									DownloadListManager.INSTANCE.deleteDownloads(uuid);
									// Only the playlist view drops the uuid from the playlist
									// table and reloads; onListChanged then runs in every view.
									if (fragment.getNavigationTarget() == ViewType.VIEW_PLAY_LIST) {
										DatabaseManager.INSTANCE.playlistDb.removeByUuids(new String[]{uuid});									
										fragment.restartLoading();
									}
									fragment.onListChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					});

		if (null != viewLabel)
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, viewLabel,
					new DialogInterface.OnClickListener() {

						// Starts a new download of the episode and then hands its uuid to
						// onTagSelected.
						public void onClick(DialogInterface dialog, int which) {
							if (null != uuid) {
								try {
									if (null != uuid) {
										DownloadListManager.INSTANCE.redownloadEpisodes(uuid);
									}
									fragment.onTagSelected(uuid);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					});

		alertDialog.show();
	}

	protected Boolean checkPlayable(Void... voids) {
		if (null == podcast)
			return false;
		boolean canPlay;
		try {
			final PlaybackPreparer preparer = new PlaybackPreparer(
					podcast.getUuid());
			// getCurrentId is -1 unless the fragment overrides it.
			preparer.setStartPosition(fragment.getCurrentId());
			canPlay = preparer.prepare();
			// A download whose file is missing means confirmation is needed. The dialog appears only
			// when the network check below also fails.
			needsConfirmation = preparer.isDownloadFileMissing();
			localOnly = preparer.isCompleted();
			streamable = preparer.hasDownloadedFile();
			episode = preparer.getPlaybackInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return canPlay;
	}

	/**
	 * When no confirmation is needed, this plays at once. Exceptions from the dialog or from
	 * playback are printed and swallowed.
	 */
	protected void onCheckResult(Boolean canPlay) {
		if (null == this.episode) {
			return;
		}
		if (!canPlay) {
			return;
		}
		try {
		if (needsConfirmation) {
			if 
		 (PlaybackPreparer.canPlayOnCurrentNetwork(fragment.getContext(), episode.getPlaybackUrl())) {
			startPlayback();
			return;
			} else {
				String title = String.format(
						fragment.getString(R.string.confirmation_message),
						podcast.getTitle());
				showConfirmDialog(
						fragment.getString(R.string.local_file_found),
						title,
						fragment.getString(R.string.play),
						fragment.getString(R.string.delete),
						fragment.getString(R.string.download),
						this.episode.getUuid());
				return;
			}
			
		}
		startPlayback();
		} catch (Exception e) {
			e.printStackTrace();

		}
	
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return checkPlayable(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		 onCheckResult(result);
	}

}
