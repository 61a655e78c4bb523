/*
 * Maps a tap in the drawer list to a menu action: a user filter item applies its filter, and any
 * other item goes to the fragment's menu handler.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for menu entry clicks.
 */

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final DrawMenuFragment fragment;

    DrawerItemClickListener(DrawMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // the first row has no menu item
        if (position == 0)
            return;

        try {
            // Row positions run one ahead of menuItems because row 0 has no entry. An out-of-range
            // index or a failed cast is printed by the catch below.
            DrawMenuItem drawMenuItem = (DrawMenuItem) fragment.menuItems.get(position - 1);
            if (drawMenuItem.b == DrawMenuItem2.UserFilter) {
                DrawMenuFragment.callApplyEpisodeFilter(fragment, drawMenuItem.h);
            } else {
                DrawMenuFragment.callHandleMenuItem(fragment, drawMenuItem.b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
