/*
 * Connects the support action mode to CategoryFragment. It inflates the fragment's menu and hands
 * menu preparation and teardown back to the fragment. It turns the check-all and remove items into
 * changes to the fragment's adapter. The fragment owns the ActionMode reference, and this callback
 * clears it on destroy.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import msa.apps.podcastplayer.R;

class ActionModeCallback implements ActionMode.Callback {
	final CategoryFragment fragment;

	ActionModeCallback(CategoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// The reference is cleared first so that startActionMode can open a new mode later,
		// because it only starts one while actionMode is null.
		fragment.actionMode = null;
		fragment.onActionModeDestroyed(mode);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflate = mode.getMenuInflater();
		inflate.inflate(R.menu.categoryfragment_menu, menu);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_checkall:
				try {
					// Each press flips allSelected, so two presses put the adapter back in its
					// previous enabled state.
					fragment.allSelected = !fragment.allSelected;
					fragment.adapter.setEnabled(fragment.allSelected);
					fragment.adapter.notifyDataSetChanged();
					fragment.updateActionModeTitle();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return true;

			case R.id.action_remove:
				try {
					// The adapter's enabled state picks the path: when it is not enabled,
					// confirmUnsubscribe gets true and skips the confirmation dialog.
					fragment.confirmUnsubscribe(!fragment.adapter.isEnabled());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			default:
				break;
		}
		// Returning false leaves any other menu item unhandled here.
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		fragment.updateActionModeMenu(mode, menu);
		return true;
	}
}
