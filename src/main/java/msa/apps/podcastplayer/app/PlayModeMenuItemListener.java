/*
 * Handles a choice in the play-mode popup built by PlayModeMenuListener. Each known item applies
 * one RepeatMode through the fragment, reached via the outer listener, and then flips its own
 * check mark.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.player.types.RepeatMode;

class PlayModeMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final PlayModeMenuListener outer;

    PlayModeMenuItemListener(PlayModeMenuListener playModeMenuListener) {
        this.outer = playModeMenuListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // This starts true, and each case sets it to the inverse of the item's current check
        // state, so a checked item becomes unchecked.
        boolean z2 = true;
        switch (menuItem.getItemId()) {
            // The mapping as coded: repeat_all gives PLAYLIST, repeat_single gives SINGLE, shuffle
            // gives SHUFFLE and repeat_off gives REPEAT.
            case R.id.menu_repeat_all /*2131755927*/:
                this.outer.fragment.applyPlayMode(RepeatMode.PLAYLIST);
                if (menuItem.isChecked()) {
                    z2 = false;
                }
                menuItem.setChecked(z2);
                return true;
            case R.id.menu_repeat_single /*2131755928*/:
                this.outer.fragment.applyPlayMode(RepeatMode.SINGLE);
                if (menuItem.isChecked()) {
                    z2 = false;
                }
                menuItem.setChecked(z2);
                return true;
            case R.id.menu_shuffle /*2131755929*/:
                this.outer.fragment.applyPlayMode(RepeatMode.SHUFFLE);
                if (menuItem.isChecked()) {
                    z2 = false;
                }
                menuItem.setChecked(z2);
                return true;
            case R.id.menu_repeat_off /*2131755930*/:
                this.outer.fragment.applyPlayMode(RepeatMode.REPEAT);
                if (menuItem.isChecked()) {
                    z2 = false;
                }
                menuItem.setChecked(z2);
                return true;
            // Unknown ids return false, so the click is not reported as handled.
            default:
                return false;
        }
    }
}
