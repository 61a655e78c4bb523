/*
 * Forwards the captured items to the fragment's delete handler for whichever dialog button is
 * pressed, since the which argument is ignored.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

class ConfirmDeleteListener2 implements DialogInterface.OnClickListener {
	final EpisodeListFragment fragment;
	final Collection items;

  ConfirmDeleteListener2(EpisodeListFragment fragment, Collection items) {
    this.fragment = fragment;
    this.items = items;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.handleDeleteRequest(items);
  }
}
