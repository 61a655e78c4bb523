/*
 * Click handler that toggles the history fragment's tags-only mode through toggleTagsOnly.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final HistoryFragment fragment;

	ForwardClickListener(HistoryFragment owner) {
		fragment = owner;
	}

	@Override
	public void onClick(View v) {
		fragment.toggleTagsOnly();
	}
}
