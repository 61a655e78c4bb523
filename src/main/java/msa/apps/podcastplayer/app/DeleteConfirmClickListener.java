/*
 * Handles the positive button of a confirm-removal dialog. It closes the dialog and removes the
 * captured episodes through the fragment. When the remember box is ticked, it also stores both
 * auto-remove settings as true.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

	final EpisodeInfoFragment fragment;
	final Collection episodes;
	final CheckBox rememberCheck;

	DeleteConfirmClickListener(EpisodeInfoFragment fragment, Collection episodes, CheckBox rememberCheck) {
		this.fragment = fragment;
		this.episodes = episodes;
		this.rememberCheck = rememberCheck;
	}

	@Override
	public void onClick(DialogInterface dialogInterface,int i) {
		dialogInterface.dismiss();
		fragment.removeEpisodes(
			episodes);
		// PlaybackPreferenceClickListener stores the same remember flag but false for auto-remove,
		// so the two handlers record opposite choices.
		if (rememberCheck.isChecked()) {
			AppSettings.setRememberAutoRemove(
				fragment.getActivity(), true);
			AppSettings
				.setAutoRemoveOnMarkedAsPlayed(
					fragment.getActivity(), true);
		}
	}
}
