/*
 * Confirms how an episode's files are deleted. It stores the chosen option, may stop the question
 * from being asked again, and starts the background delete for the episode.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;

import msa.apps.podcastplayer.changelog.AppSettings;

class SettingsConfirmClickListener implements DialogInterface.OnClickListener {

	final EpisodeInfoFragment fragment;
    final RadioButton option;
    final CheckBox rememberCheck;
    final String episodeId;

    SettingsConfirmClickListener(EpisodeInfoFragment episodeInfoFragment, RadioButton radioButton, CheckBox rCheckBox, String key) {
		this.fragment = episodeInfoFragment;
        this.option = radioButton;
        this.rememberCheck = rCheckBox;
        this.episodeId = key;
    }
	@Override
	public void onClick(
		DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		// Any exception, including one from the settings writes, is printed and skips the delete.
		try {
			AppSettings
					.setEpisodeListDeleteOption(
                            fragment.getContext(),
							option.isChecked()? 0 : 1);
			// Ticking the remember box turns the ask-before-delete setting off.
			if (rememberCheck.isChecked()) {
				AppSettings
						.setAskEpisodeListDelete(
								fragment.getActivity(),
								false);
			}
			fragment.deleteFilesInBackground(
				episodeId, option.isChecked());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
