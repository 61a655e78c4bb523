/*
 * Toggles the activity's drawer on the side picked by the right-hand setting: it closes the drawer
 * if it is open and opens it otherwise.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class DrawerToggleClickListener2 implements View.OnClickListener {

  final AbstractPodcastPlayerActivity activity;

  DrawerToggleClickListener2(AbstractPodcastPlayerActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // 3 = left edge, 5 = right edge
    int gravity = 3;
    // A true right-hand setting moves the target to the right-edge drawer.
    if (msa.apps.podcastplayer.changelog.AppSettings.getRightHandOperation()) {
      gravity =  5;
    }
    if (activity.drawerLayout.isDrawerOpen(gravity)) {
      activity.drawerLayout.closeDrawer(gravity);
    }
    else {
      activity.drawerLayout.openDrawer(gravity);
    }
  }

}
