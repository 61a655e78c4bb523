/*
 * Dialog confirm handler that passes the collection captured at construction to the fragment's
 * one-argument deleteItems. Unlike ConfirmAddClickListener, it passes no boolean.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

class ConfirmCollectionClickListener implements DialogInterface.OnClickListener {
	final PlaylistFragment owner;
	final Collection collection;

	ConfirmCollectionClickListener(PlaylistFragment owner, Collection items) {
		this.owner = owner;
		this.collection = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteItems(collection);
	}
}
