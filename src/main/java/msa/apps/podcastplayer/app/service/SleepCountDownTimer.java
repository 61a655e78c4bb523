/*
 * Bridges an Android CountDownTimer to SleepTimer. Ticks reach listeners only in Normal mode. On
 * finish it posts a MediaSessionStub event, stops the owning SleepTimer, and then notifies the
 * listeners.
 */
package msa.apps.podcastplayer.app.service;

import android.os.CountDownTimer;

import org.greenrobot.eventbus.EventBus;

import msa.apps.podcastplayer.player.events.MediaSessionStub;

class SleepCountDownTimer extends CountDownTimer {
    final SleepTimer timer;
    public SleepCountDownTimer(SleepTimer timer, long millisInTheFuture, long millisPerTick) {
        super(millisInTheFuture, millisPerTick);
        this.timer = timer;
    }

    @Override
    public void onFinish() {
        EventBus.getDefault().post(new MediaSessionStub());
        if (this.timer.mode == SleepTimerMode.End_Current_Episode) {
            try {
                // In End_Current_Episode mode the callback thread sleeps 100 ms after posting and
                // before stopping.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // stop() clears the running timer and fires each listener's onStop, so listeners see
        // onStop before onFinish.
        timer.stop();

        if (this.timer.listeners != null) {
            for (SleepTimerListener lsn : this.timer.listeners) {
                lsn.onFinish();
            }
        }
    }

    @Override
    public void onTick(long t) {
        if (timer.listeners != null) {
            for (SleepTimerListener lsn : this.timer.listeners) {
                if (this.timer.mode == SleepTimerMode.Normal)
                    lsn.onTick(t);
            }
        }

    }
}
