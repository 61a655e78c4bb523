/*
 * On confirmation, refreshes the adapter with the fragment's episode list, then clears the list
 * and updates the count badge; which button was pressed is not checked.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class ClearListListener implements DialogInterface.OnClickListener {
	final EpisodeListFragment fragment;

  ClearListListener(EpisodeListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.fragment.adapter.refreshItems(fragment.getEpisodeList());
    this.fragment.clearList();
    this.fragment.updateCountBadge();
  }
}
