/*
 * Maps three popup menu items to fragment actions, reached through the parent listener's owner:
 * select all, unselect all, and add the selected items to favorites. It returns true for these ids
 * and false for any other, which reports the item as unhandled.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import java.util.Collection;

import msa.apps.podcastplayer.R;

/**
 * Handles the items of the popup menu opened by the parent listener.
 * 
 */
class MenuItemSelectedListener implements PopupMenu.OnMenuItemClickListener {

    final ShowMenuClickListener parent;

    MenuItemSelectedListener(ShowMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean foundHandler = true;

        switch (item.getItemId()) {
            case R.id.selectAll: {
                parent.owner.setAllSelected(true);
                break;
            }

            case R.id.unSelectAll: {
                parent.owner.setAllSelected(false);
                break;
            }

            case R.id.favorites: {
                // The current selection is read at click time and passed whole to addToFavorites.
                Collection keys = parent.owner.getSelectedItems();
                parent.owner.addToFavorites(keys);
                break;
            }

            default:
                foundHandler = false;
                break;
        }
        return foundHandler;
    }

}
