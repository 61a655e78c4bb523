/*
 * Mirrors sleep-timer events on the fragment. Each tick passes the remaining value to
 * updateSleepTimer, finishing or stopping clears the timer button's text, and start does nothing.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.app.service.SleepTimerListener;

class SleepTimerCallback implements SleepTimerListener {
    final PodPlayerControlFragment fragment;

    SleepTimerCallback(PodPlayerControlFragment podPlayerControlFragment) {
        this.fragment = podPlayerControlFragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onTick(long j) {
        this.fragment.updateSleepTimer(j);
    }

    @Override
    public void onFinish() {
        // When the button field is null, the clear is skipped.
        if (this.fragment.btnSleepTimer != null) {
            this.fragment.btnSleepTimer.setText("");
        }
    }

    @Override
    public void onStop() {
        if (this.fragment.btnSleepTimer != null) {
            this.fragment.btnSleepTimer.setText("");
        }
    }
}
