/*
 * Opens the episode popup menu anchored on the stored image button. MenuItemClickListener handles
 * the choices and reaches the fragment through this listener.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.ImageButton;

class MenuButtonClickListener implements android.view.View.OnClickListener {

	final ImageButton button;

	final DownloadListFragment fragment;

	MenuButtonClickListener(DownloadListFragment downloadListFragment, ImageButton imagebutton) {
		fragment = downloadListFragment;

		button = imagebutton;
	}

	@Override
	public void onClick(View v) {
		// A new popup is built on every click.
		android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(fragment.getActivity(), button);
		popup.inflate(R.menu.episode_popup_menu);
		popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
		popup.show();
	}

}
