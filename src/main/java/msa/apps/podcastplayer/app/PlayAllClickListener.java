/*
 * Sets the DbMigrated setting to true, then asks the fragment to restore its search state. An
 * exception from the restore is printed, but the setting stays set.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import msa.apps.podcastplayer.changelog.AppSettings;

class PlayAllClickListener implements View.OnClickListener {
    final PodcastSubscriptionsFragment outer;

    PlayAllClickListener(PodcastSubscriptionsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        AppSettings.setDbMigrated(true);
        try {
            outer.restoreSearchState();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
