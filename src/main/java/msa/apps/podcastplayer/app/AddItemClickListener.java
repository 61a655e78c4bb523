/*
 * Click handler for the spinner's extra last row that opens the tags editor of the adapter's
 * owning fragment.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class AddItemClickListener implements View.OnClickListener {
	final PlaylistSpinnerAdapter2 adapter;

	AddItemClickListener(PlaylistSpinnerAdapter2 a) {
		adapter = a;
	}

	@Override
	public void onClick(View v) {
		adapter.owner.openTagsEditor();
	}
}
