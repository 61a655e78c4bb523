package msa.apps.podcastplayer.app;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

class ToggleSwitchListener implements android.view.View.OnClickListener {
    final SwitchCompat switchView;
    final UserEpisodeFilterActivity activity;

    ToggleSwitchListener(final UserEpisodeFilterActivity userEpisodeFilterActivity, final SwitchCompat sw) {
        this.activity = userEpisodeFilterActivity;
        this.switchView = sw;


    }

    @Override
    public void onClick(final View v) {
        // Inverted is the opposite of the switch: checked means not inverted, unchecked means
        // inverted.
        this.activity.filter.setInverted(this.switchView.isChecked() ? false : true);

    }
}
