/*
 * Copies a switch's checked state into the activity's filter on each click.
 */
package msa.apps.podcastplayer.app;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

class ToggleSwitchListener implements android.view.View.OnClickListener {
    /**
     * Read on click, after the switch has toggled itself, so the stored value is the new state.
     */
    final SwitchCompat switchView;
    final UserEpisodeFilterActivity activity;

    ToggleSwitchListener(final UserEpisodeFilterActivity userEpisodeFilterActivity, final SwitchCompat sw) {
        this.activity = userEpisodeFilterActivity;
        this.switchView = sw;


    }

    @Override
    public void onClick(final View v) {
        // The switch shows whether only favourite episodes pass the filter.
        this.activity.filter.setFavoritedEpisodeOnly(this.switchView.isChecked());


    }
}
