/*
 * Dialog confirm handler that passes the collection captured at construction to the fragment's
 * two-argument deleteItems, with false as the second argument.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

class ConfirmAddClickListener implements DialogInterface.OnClickListener {
	final PlaylistFragment owner;
	final Collection collection;

	ConfirmAddClickListener(PlaylistFragment owner, Collection items) {
		this.owner = owner;
		this.collection = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteItems(collection, false);
	}
}
