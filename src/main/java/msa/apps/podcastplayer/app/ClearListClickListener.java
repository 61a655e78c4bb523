/*
 * Dialog button handler that restores the category fragment's cached items into its adapter,
 * hiding the empty view first when the cache is non-empty.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.view.View;

class ClearListClickListener implements DialogInterface.OnClickListener {

	final CategoryFragment fragment;

	ClearListClickListener(CategoryFragment feedFragment) {
		fragment = feedFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing happens while the fragment has no adapter.
		if (fragment.adapter != null) {
			if (fragment.adapter.getCachedCount() > 0) {
				fragment.emptyView.setVisibility(View.GONE);
			}
			fragment.adapter.restoreItems();
		}
	}

}
