/*
 * Positive button of the swipe listener's delete confirmation: it dismisses the dialog and calls
 * subscribePodcasts on the swipe listener's fragment with the stored flag and collection.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.Collection;

class DeleteDialogClickListener implements DialogInterface.OnClickListener {
	final boolean deleteFiles;

	final Collection episodes;

	final EpisodeSwipeListener owner;

	DeleteDialogClickListener(EpisodeSwipeListener listener, boolean flag, Collection collection1) {
		owner = listener;
		deleteFiles = flag;
		episodes = collection1;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.fragment.subscribePodcasts(deleteFiles, episodes);
	}
}
