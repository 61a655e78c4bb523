/*
 * Dispatches a sleep-timer choice by matching the received value against menu item ids. Each id
 * either starts one kind of timer through the fragment or stops the running one.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.service.SleepTimer;
import msa.apps.podcastplayer.changelog.AppSettings;

class SleepTimerOptionsListener implements DialogInterface.OnClickListener {
    final PodPlayerControlFragment fragment;

    SleepTimerOptionsListener(PodPlayerControlFragment podPlayerControlFragment) {
        this.fragment = podPlayerControlFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case R.id.menu_sleep_timer_minutes /*2131755957*/:
                this.fragment.startSleepTimer();
                return;
            case R.id.menu_sleep_timer_finish_episode /*2131755958*/:
                // An error from sleepAtEpisodeEnd is logged, and the choice is dropped.
                try {
                    this.fragment.sleepAtEpisodeEnd();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.menu_sleep_timer_finish_episode_duration /*2131755959*/:
                this.fragment.showSleepDurationDialog();
                return;
            // The bare numeric case clears the pending-restore flag before stopping the timer.
            case 2131755956:
                AppSettings.setPendingRestore(false);
                SleepTimer.Instance.stop();
                return;
            // Any other value is ignored.
            default:
                return;
        }
    }
}
