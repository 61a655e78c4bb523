/*
 * Turns a bottom-navigation tap into a call on the activity. The position is first mirrored when
 * right-hand operation is set, and the resulting slot then picks a fragment view or the drawer.
 * Exceptions thrown by the activity are printed and swallowed, so a tap never passes a failure
 * back to the navigation view.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.ViewType;
import msa.apps.podcastplayer.ui.BottomNavigation.OnItemSelectedListener;

class BottomNavListener implements OnItemSelectedListener {
    final AbstractPodcastPlayerActivity activity;

    BottomNavListener(AbstractPodcastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        int pos = position;
        if (AppSettings.getRightHandOperation()) {
            // Mirrors the five slots: a tap at 0 acts as slot 4 and opens the drawer, 1 becomes 3,
            // and 2 stays the downloads view.
            pos = 4 - position;
        }
        try {
            // Positions outside 0..4 do nothing. The last slot (Menu) opens the drawer instead of a
            // fragment.
            if (pos == 0) {
                activity.showFragment(ViewType.View_SUBSCRIPTIONS);
            } else if (pos == 1) {
                activity.showFragment(ViewType.VIEW_SOURCE_CATEGORY);
            } else if (pos == 2) {
                activity.showFragment(ViewType.VIEW_DOWNLOADS);
            } else if (pos == 3) {
                activity.showFragment(ViewType.VIEW_PLAY_LIST);
            } else if (pos == 4) {
                activity.openDrawer2();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
