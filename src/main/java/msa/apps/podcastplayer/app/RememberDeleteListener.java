/*
 * Dismisses the dialog and queues the episodes whether or not the box is checked. Only a checked
 * remember box saves that the auto-remove question was answered and turns on removal for episodes
 * marked as played.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.CheckBox;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.AppSettings;

class RememberDeleteListener implements DialogInterface.OnClickListener {
	final EpisodeListFragment fragment;
	final Collection items;
	final CheckBox rememberCheckBox;
	
  RememberDeleteListener(EpisodeListFragment fragment, Collection items, CheckBox rememberCheckBox) {
    this.fragment = fragment;
    this.items = items;
    this.rememberCheckBox = rememberCheckBox;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    this.fragment.enqueueEpisodes(items);
    if (rememberCheckBox.isChecked()) {
      AppSettings.setRememberAutoRemove(fragment.getActivity(),true);
      AppSettings.setAutoRemoveOnMarkedAsPlayed(fragment.getActivity(),true);
    }
  }
}
