/*
 * Positive button of a category fragment dialog: it dismisses the dialog, then passes the stored
 * flag and episode collection to the fragment's subscribePodcasts.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final boolean deleteFiles;

	final Collection episodes;

	final CategoryFragment fragment;

	DeleteConfirmListener(CategoryFragment feedFragment, boolean flag, Collection collection) {
		fragment = feedFragment;
		deleteFiles = flag;
		episodes = collection;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.subscribePodcasts(deleteFiles, episodes);
	}

}
