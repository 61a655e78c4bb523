/*
 * On a click, builds a popup menu anchored to the clicked view with the play-mode choices. It
 * hands item selection to PlayModeMenuItemListener, checks the item that matches the saved repeat
 * mode, and then shows the menu.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.player.types.RepeatMode;
import msa.apps.podcastplayer.changelog.AppSettings;

class PlayModeMenuListener implements View.OnClickListener {
    final FragmentActivity activity;
    final PodPlayerControlFragment fragment;

    PlayModeMenuListener(PodPlayerControlFragment podPlayerControlFragment, FragmentActivity fragmentActivity) {
        this.fragment = podPlayerControlFragment;
        this.activity = fragmentActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            PopupMenu popupMenu = new PopupMenu(this.activity, view);
            popupMenu.inflate(R.menu.menu_playmode);
            // The item listener reaches the fragment through this object's fragment field.
            popupMenu.setOnMenuItemClickListener(new PlayModeMenuItemListener(this));
            Menu menu = popupMenu.getMenu();
            // Each comparison reads the setting again, and a mode outside these four leaves no
            // item checked.
            if (AppSettings.getRepeatMode() == RepeatMode.PLAYLIST) {
                menu.findItem(R.id.menu_repeat_all).setChecked(true);
            } else if (AppSettings.getRepeatMode() == RepeatMode.SINGLE) {
                menu.findItem(R.id.menu_repeat_single).setChecked(true);
            } else if (AppSettings.getRepeatMode() == RepeatMode.REPEAT) {
                menu.findItem(R.id.menu_repeat_off).setChecked(true);
            } else if (AppSettings.getRepeatMode() == RepeatMode.SHUFFLE) {
                menu.findItem(R.id.menu_shuffle).setChecked(true);
            }
            popupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
