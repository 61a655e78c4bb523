package msa.apps.podcastplayer.app;

import android.view.MenuItem;

import java.util.Collection;

/**
 * Handles picks from the popup that OverflowMenuClickListener2 opens; delete is the only item
 * acted on.
 */
class OverflowMenuItemListener2 implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    final OverflowMenuClickListener2 parent;

    OverflowMenuItemListener2(final OverflowMenuClickListener2 overflowMenuClickListener2) {

        this.parent = overflowMenuClickListener2;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // Delete hands the fragment's selected episodes, taken from the grid adapter's checked
        // set, to handleDeleteRequest; other ids return false and are left unhandled.
        switch (item.getItemId()) {
            case R.id.menu_item_delete:
                Collection collection = parent.fragment.getEpisodeList();
                parent.fragment.handleDeleteRequest(collection);
                return true;
        }
        return false;
    }
}
