/*
 * Opens a popup anchored to the stored image button, inflated from the reorder menu, and sends its
 * item clicks to PopupMenuActionListener. Nothing is shown when the fragment has no activity,
 * because the menu is built with the activity as its context.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

class PopupMenuClickListener implements View.OnClickListener {
	final PlaylistFragment owner;
	final ImageButton button;

	PopupMenuClickListener(PlaylistFragment owner, ImageButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		FragmentActivity activity = owner.getActivity();
		if (activity == null) {
			return;
		}
		android.support.v7.widget.PopupMenu popupMenu = new android.support.v7.widget.PopupMenu(activity, button);
		popupMenu.inflate(R.menu.reorder_menu);
		popupMenu.setOnMenuItemClickListener(new PopupMenuActionListener(this));
		popupMenu.show();
	}
}
