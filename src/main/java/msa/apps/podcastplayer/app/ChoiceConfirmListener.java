/*
 * Handles confirmation of the delete-choice dialog. It stores the selected option as a setting,
 * stops future prompts if the remember box is checked, and then deletes the episodes in the chosen
 * mode.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioButton;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;

class ChoiceConfirmListener implements DialogInterface.OnClickListener {
	final EpisodeListFragment fragment;
	final Collection items;
	final RadioButton radioButton;
	final CheckBox rememberCheckBox;

  ChoiceConfirmListener(EpisodeListFragment fragment, RadioButton radioButton, CheckBox rememberCheckBox, Collection items) {
    this.fragment = fragment;
    this.radioButton = radioButton;
    this.rememberCheckBox = rememberCheckBox;
    this.items = items;
  }

  @Override

  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    int choice;
    try {
      // A checked radio button maps to option 0 and anything else to 1. The same checked state is
      // what deleteEpisodes receives as its boolean.
      choice = this.radioButton.isChecked() ? 0 : 1;
      AppSettings.setEpisodeListDeleteOption(this.fragment.getContext(), choice);
      if (this.rememberCheckBox.isChecked()) {
        AppSettings.setAskEpisodeListDelete(this.fragment.getActivity(), false);
      }
      this.fragment.deleteEpisodes(items, this.radioButton.isChecked());    	
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
