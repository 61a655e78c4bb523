/*
 * Saves a value picked in a dialog as the sleep timer setting, starts a normal-mode sleep timer
 * from it, and flags a pending restore.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.app.dialog.ValueListener;
import msa.apps.podcastplayer.app.service.SleepTimer;
import msa.apps.podcastplayer.app.service.SleepTimerMode;
import msa.apps.podcastplayer.changelog.AppSettings;

class SleepTimerDialogListener implements ValueListener {
    final PodPlayerControlFragment fragment;

    SleepTimerDialogListener(PodPlayerControlFragment podPlayerControlFragment) {
        this.fragment = podPlayerControlFragment;
    }

    @Override
    public void onValuePicked(int i) {
        AppSettings.setSleepModeTimer(i, this.fragment.getContext());
        // The length is read back from the stored setting rather than taken from the picked value,
        // then multiplied by 60000; for example, 15 gives 900000.
        SleepTimer.Instance.start(SleepTimerMode.Normal, AppSettings.getSleepModeTimer() * 60000);
        AppSettings.setPendingRestore(true);
    }
}
