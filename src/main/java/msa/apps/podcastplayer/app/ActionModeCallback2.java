/*
 * Drives the subscriptions fragment's contextual action mode. On create it inflates the mode's
 * menu, and on each prepare it hands that menu to the fragment. On destroy it clears the
 * fragment's actionMode reference. It routes two menu item ids to the fragment: one flips
 * inActionMode and rebuilds the adapter cache from the new value, and the other deletes the
 * selected podcasts.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class ActionModeCallback2 implements ActionMode.Callback {
    final PodcastSubscriptionsFragment fragment;

    ActionModeCallback2(PodcastSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The reference is cleared first, so code run by onActionModeDestroyed already finds
        // actionMode null.
        this.fragment.actionMode = null;
        this.fragment.onActionModeDestroyed(mode);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(2131820546, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        this.fragment.onActionModeCreated(mode, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean directDelete = false;
        switch(item.getItemId()) {
            case 2131755860:
                try {
                    // The toggled flag is passed to refillCache, then the list is redrawn and the
                    // count refreshed. Any failure is printed and the click still counts as
                    // handled.
                    this.fragment.inActionMode = !this.fragment.inActionMode;
                    this.fragment.adapter.refillCache(this.fragment.inActionMode);
                    this.fragment.adapter.notifyDataSetChanged();
                    this.fragment.updateSelectionCount();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            case 2131755861:
                try {
                    // directDelete is true only when adapter.isEnabled() is false; confirmDelete chooses
                    // how to proceed from that flag.
                    if(!this.fragment.adapter.isEnabled()) {
                        directDelete = true;
                    }

                    this.fragment.deleteSelectedPodcasts(directDelete);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            // Other ids return false, so the click is not consumed here.
            default:
                return false;
        }
    }
}
