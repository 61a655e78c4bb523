/*
 * Closes the dialog when the button is clicked. If the remember box is ticked, it saves that the
 * choice is remembered and turns auto-remove on marked-as-played off. No episodes are removed
 * here.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;

import msa.apps.podcastplayer.changelog.AppSettings;

class PlaybackPreferenceClickListener implements DialogInterface.OnClickListener {

	final EpisodeInfoFragment fragment;
	final CheckBox rememberCheck;

	PlaybackPreferenceClickListener(EpisodeInfoFragment fragment, CheckBox rememberCheckBox) {
		this.fragment = fragment;
	    this.rememberCheck = rememberCheckBox;
	}

	@Override
	public void onClick(DialogInterface dialog,  int which) {
		dialog.dismiss();
		if (rememberCheck.isChecked()) {
			AppSettings.setRememberAutoRemove(
				fragment.getActivity(), true);
			AppSettings
				.setAutoRemoveOnMarkedAsPlayed(
					fragment.getActivity(), false);
		}
	}
}
