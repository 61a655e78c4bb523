/*
 * Handles the overflow popup's items, reaching the fragment as owner.owner.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.PopupMenu;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class OverflowMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final OverflowMenuClickListener owner;

    OverflowMenuItemListener(OverflowMenuClickListener overflowMenuClickListener) {
        this.owner = overflowMenuClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete_selection:
                // Exports the checked episodes: the folder chooser opens with the current
                // selection, and chooseExportFolder handles null and empty selections.
                this.owner.owner.chooseExportFolder(this.owner.owner.getEpisodeList());
                return true;
            case R.id.menu_multi_select:
                // Opens the selection view, which turns on selection mode. Unknown items return
                // false, so the popup leaves them unhandled.
                MenuItemCompat.expandActionView(this.owner.owner.selectionMenuItem);
                return true;
            default:
                return false;
        }
    }
}
