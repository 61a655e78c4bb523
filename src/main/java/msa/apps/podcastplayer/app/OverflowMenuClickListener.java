/*
 * Opens a popup menu anchored to the overflow button and inflates feed_button_menu into it. Item
 * clicks go to OverflowMenuItemListener, which reaches the fragment through this listener's owner
 * field.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.ImageButton;

class OverflowMenuClickListener implements View.OnClickListener {
    final ImageButton button;
    final FavoriteEpisodesFragment owner;

    OverflowMenuClickListener(FavoriteEpisodesFragment favoriteEpisodesFragment, ImageButton button) {
        this.owner = favoriteEpisodesFragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(this.owner.getActivity(), this.button);
        popup.inflate(R.menu.feed_button_menu);
        popup.setOnMenuItemClickListener(new OverflowMenuItemListener(this));
        popup.show();
    }
}
