/*
 * Handles the edit-tags popup item for one tag. Unless AppSettings' paused flag is set, it toggles
 * that tag in EpisodeListAdapter3's selection manager and reports the tag to the fragment.
 */
package msa.apps.podcastplayer.app;

import android.view.MenuItem;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter3;
import msa.apps.podcastplayer.changelog.AppSettings;

class PopupMenuItemListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
	final PlaylistFragment owner;
	final String tag;

	PopupMenuItemListener(PlaylistFragment owner, String tag) {
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.edit_tags_action:
				if (AppSettings.getPausedFlag()) {
					// While paused, for example during search mode, the click is still reported as
					// handled but changes nothing.
					return true;
				}
				EpisodeListAdapter3.getSelectionManager().toggleItem(tag);
				owner.onTagSelected(tag);
				break;
			default:
				return false;
		}
		return true;
	}
}
