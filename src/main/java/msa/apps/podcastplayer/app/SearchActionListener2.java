/*
 * Runs when the unplayed fragment's search action view opens or closes. Opening sets the resume
 * flag, clears the list, turns refresh off, redraws and updates the count badge; closing clears
 * the flag and the list, turns refresh back on and redraws.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.AppSettings;

class SearchActionListener2 implements android.support.v4.view.MenuItemCompat.OnActionExpandListener {
    final UnplayedEpisodeFragment fragment;

    SearchActionListener2(final UnplayedEpisodeFragment unplayedEpisodeFragment) {

        this.fragment = unplayedEpisodeFragment;
    }

    @Override
    public boolean onMenuItemActionExpand(final android.view.MenuItem item) {
        // The flag is set before the list is cleared and redrawn.
        AppSettings.setResumeFlag(true);

        fragment.clearList();
        fragment.setRefreshEnabled(false);
        try {
            // No adapter exists until a load has finished, so the redraw is skipped then; redraw
            // errors are only logged.
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only expanding updates the count badge; collapsing does not.
        fragment.updateCountBadge();
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(final android.view.MenuItem item) {
        // Clearing the list again on collapse drops anything gathered while search was open.
        AppSettings.setResumeFlag(false);
        fragment.clearList();
        fragment.setRefreshEnabled(true);
        try {
            if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
            }
			 
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
