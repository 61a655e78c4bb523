/*
 * On click, reads the current download-list selection from the shared selection manager and passes
 * it to the fragment to show its remove dialog.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.SelectionManager;

class CollectionClickListener implements android.view.View.OnClickListener {

	final DownloadListFragment fragment;

	CollectionClickListener(DownloadListFragment downloadListFragment) {
		fragment = downloadListFragment;
	}

	@Override
	public void onClick(View v) {
		Collection ids = SelectionManager.getDownloadSelection().getSelectedItems();
		fragment.showRemoveDialog(ids);
	}

}
