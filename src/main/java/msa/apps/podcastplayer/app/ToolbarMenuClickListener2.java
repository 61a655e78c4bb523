/*
 * Opens the episode popup anchored to the unplayed fragment's toolbar button and routes picks to
 * EpisodeMenuItemListener2, which reaches the fragment through this listener's fields.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.ImageButton;

class ToolbarMenuClickListener2 implements android.view.View.OnClickListener {

    final ImageButton button;
    final UnplayedEpisodeFragment fragment;

    ToolbarMenuClickListener2(final UnplayedEpisodeFragment unplayedEpisodeFragment, final ImageButton toolbarMenuButton) {

        this.fragment = unplayedEpisodeFragment;
        this.button = toolbarMenuButton;
    }

    @Override
    public void onClick(final View v) {

        // A new popup is built on each click, so no menu state carries over between openings.
        android.support.v7.widget.PopupMenu menu = new android.support.v7.widget.PopupMenu(fragment.getActivity(), button);
        menu.inflate(R.menu.fragment_episode_menu);

        menu.setOnMenuItemClickListener(new EpisodeMenuItemListener2(this));
        menu.show();
    }
}
