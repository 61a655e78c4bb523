/*
 * Dismisses the dialog. If the remember box is checked, it saves that the auto-remove question was
 * answered, with no automatic removal of episodes marked as played; RememberDeleteListener saves
 * the opposite answer.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;

import msa.apps.podcastplayer.changelog.AppSettings;

class RememberChoiceListener implements DialogInterface.OnClickListener {
	final EpisodeListFragment fragment;
	final CheckBox checkBox;

  RememberChoiceListener(EpisodeListFragment fragment, CheckBox checkBox) {
    this.fragment = fragment;
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (this.checkBox.isChecked()) {
      AppSettings.setRememberAutoRemove(fragment.getActivity(), true);
      AppSettings.setAutoRemoveOnMarkedAsPlayed(fragment.getActivity(), false);
    }
  }
}
