/*
 * Opens the episode popup anchored to the fragment's toolbar menu button and routes picks to
 * OverflowMenuItemListener2, which reaches the fragment through this listener's fields.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.ImageButton;

class OverflowMenuClickListener2 implements android.view.View.OnClickListener {

    final ImageButton button;
    final UserEpisodeFilterEpisodeFragment fragment;

    OverflowMenuClickListener2(final UserEpisodeFilterEpisodeFragment userEpisodeFilterEpisodeFragment, final ImageButton imageButton) {

        this.fragment = userEpisodeFilterEpisodeFragment;
        this.button = imageButton;
    }

    @Override
    public void onClick(final View v) {
        // A new popup is built on each click, so no menu state carries over between openings.
        android.support.v7.widget.PopupMenu menu = new android.support.v7.widget.PopupMenu(fragment.getActivity(), button);
        menu.inflate(R.menu.fragment_episode_menu);

        menu.setOnMenuItemClickListener(new OverflowMenuItemListener2(this));
        menu.show();
    }
}
