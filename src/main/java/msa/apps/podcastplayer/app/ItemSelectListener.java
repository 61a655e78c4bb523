/*
 * Passes the clicked row index, the adapter and the setting tag to the fragment's applySetting,
 * then dismisses the dialog.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.ListAdapter;

class ItemSelectListener implements DialogInterface.OnClickListener {

  final SettingType item;

  final PodcastSettingsFragment fragment;

  final ListAdapter adapter;

  ItemSelectListener(PodcastSettingsFragment fragment, SettingType item, ListAdapter adapter) {
    super();
    this.fragment = fragment;
    this.item = item;
    this.adapter = adapter;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.applySetting(item, adapter, which);
    // The dialog closes only after applySetting returns, so the choice is applied first.
    dialog.dismiss();
  }

}
