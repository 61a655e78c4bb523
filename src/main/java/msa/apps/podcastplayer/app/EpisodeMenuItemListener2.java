/*
 * Handles picks from the popup that ToolbarMenuClickListener2 opens, reaching the fragment through
 * that listener's field.
 */
package msa.apps.podcastplayer.app;

import android.view.MenuItem;

import java.util.Collection;

class EpisodeMenuItemListener2 implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    final ToolbarMenuClickListener2 parent;

    EpisodeMenuItemListener2(final ToolbarMenuClickListener2 toolbarMenuClickListener2) {

        this.parent = toolbarMenuClickListener2;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // Returning true marks a pick as handled; any other id returns false and is left
        // unhandled.
        switch (item.getItemId()) {
        case R.id.markAllRead:
            // markAllRead reloads the fragment with the flag set to true.
            parent.fragment.reloadWithFlag(true);
            return true;
        case R.id.menu_item_delete:
            // Delete passes the fragment's own episode list back to its delete handler.
            Collection collection = parent.fragment.getEpisodeList();
            parent.fragment.handleDeleteRequest(collection);
            return true;
        }
        return false;
    }
}
