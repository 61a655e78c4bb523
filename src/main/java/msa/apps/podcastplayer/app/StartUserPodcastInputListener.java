/*
 * Button handler that opens the user podcast input screen through the fragment, printing any
 * exception instead of letting it escape the click.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

class StartUserPodcastInputListener implements DialogInterface.OnClickListener {
	final CategoryFragment fragment;

	StartUserPodcastInputListener(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		try {
			fragment.openUserPodcastInput();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
