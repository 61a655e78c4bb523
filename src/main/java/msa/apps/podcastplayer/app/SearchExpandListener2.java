/*
 * Keeps the list in step with a menu item's action view. On expand it sets download over wifi,
 * clears the list, refreshes the adapter, hides the search close button in edit mode, disables
 * refresh, updates the count badge and collapses the filter item. On collapse it clears download
 * over wifi, clears and refreshes the list, re-enables refresh and restores the scroll position.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;

class SearchExpandListener2 implements MenuItemCompat.OnActionExpandListener {

    final EpisodeListFragment owner;

    SearchExpandListener2(EpisodeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        AppSettings.setDownloadOverWifi(true);
        owner.clearList();
        try {
            if (owner.adapter != null) {
                owner.adapter.notifyDataSetChanged();
                // In edit mode the close button of the search item's action view is hidden; the
                // view and the button may each be missing, so both are null-checked.
                if (owner.adapter.isEditMode()) {
                    View searchPlate = MenuItemCompat.getActionView(owner.searchMenuItem);
                    if (searchPlate != null) {
                        View searchClose = searchPlate
                                .findViewById(R.id.search_close_btn);
                        if (searchClose != null) {
                            searchClose.setVisibility(View.GONE);
                        }
                    }
                }
            }
            owner.setRefreshEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Outside the try, so the badge is updated even if an adapter step throws.
        owner.updateCountBadge();

        // The filter item is collapsed only if it is currently expanded.
        if (MenuItemCompat.isActionViewExpanded(owner.filterMenuItem)) {
            MenuItemCompat.collapseActionView(owner.filterMenuItem);
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // The setting is turned back off here, undoing the expand step.
        AppSettings.setDownloadOverWifi(false);
        owner.clearList();
        try {
            if (owner.adapter != null) {
                owner.adapter.notifyDataSetChanged();
            }
            owner.setRefreshEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        owner.restoreScrollState();

        return true;
    }

}
