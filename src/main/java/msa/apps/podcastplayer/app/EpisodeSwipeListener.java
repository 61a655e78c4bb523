/*
 * Reacts to a swipe action button on a category list row. It resolves the row's Podcast from the
 * fragment's adapter; for the delete button it builds a one-element collection and either calls
 * subscribePodcasts directly or first shows a confirmation dialog wired to
 * DeleteDialogClickListener and CancelDialogListener. The exclude button does nothing.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.adapter.SwipeActionListener;
import msa.apps.podcastplayer.model.Podcast;

class EpisodeSwipeListener implements SwipeActionListener {

	final CategoryFragment fragment;

	EpisodeSwipeListener(CategoryFragment feedFragment) {
		fragment = feedFragment;
	}

	@Override
	public void onSwipeAction(SwipeLayout layout, View view, int position) {
		if (view == null)
			return;
		Podcast podcast = null;
		try {
			podcast = (Podcast) fragment.adapter.getItem(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed lookup or a null item ends handling before any button id is checked.
		if (podcast == null)
			return;
		switch (view.getId()) {
		case R.id.delete_link:
			try {
				// The adapter's enabled state picks the path: a disabled adapter acts at once with
				// true, while an enabled one asks first and then passes false.
				boolean deleteFiles = !fragment.adapter.isEnabled();
				Collection collection = new ArrayList();
				collection.add(podcast);
				if (deleteFiles)
					fragment.subscribePodcasts(true, collection);
				else {
					// Ask for confirmation before acting on the subscribed list
					AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
					builder.setMessage(String.format(fragment.getString(R.string.delete_episode_confirm_message), fragment.buildEpisodeIdList(collection)));
					builder.setPositiveButton(R.string.delete, new DeleteDialogClickListener(this, deleteFiles, collection));
					builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
					builder.create().show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.exclude_link:
			break;
		}
	}

}
