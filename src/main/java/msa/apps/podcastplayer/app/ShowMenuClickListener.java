/*
 * Opens a popup menu anchored on the stored button and inflated from the episode list folder menu.
 * Item clicks go to a MenuItemSelectedListener, which reaches the fragment through this listener's
 * owner field.
 */
package msa.apps.podcastplayer.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.ImageButton;

import msa.apps.podcastplayer.R;

class ShowMenuClickListener
        implements View.OnClickListener {

    final EpisodeListFragment owner;

    final ImageButton button;

    ShowMenuClickListener(EpisodeListFragment owner,
            ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity fa = owner.getActivity();
        // No menu is shown when the fragment has no activity, because PopupMenu needs a context.
        if (fa == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(
                fa, button);
        popup.inflate(R.menu.episode_list_folder_menu);
        popup.setOnMenuItemClickListener(new MenuItemSelectedListener(this));
        popup.show();
    }

}
