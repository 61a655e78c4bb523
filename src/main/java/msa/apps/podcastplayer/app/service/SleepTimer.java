/*
 * Keeps one process-wide sleep timer as an enum singleton. start() records the mode, cancels any
 * running countdown and launches a new one that ticks every second. Listeners registered here
 * receive start, tick, finish and stop callbacks. isRunning is true from start until stop, which
 * the countdown's own finish also calls.
 */
package msa.apps.podcastplayer.app.service;

import java.util.Collection;
import java.util.LinkedList;

public enum SleepTimer {

    Instance;
    private SleepCountDownTimer countDownTimer;
    Collection<SleepTimerListener> listeners;
    SleepTimerMode mode = SleepTimerMode.Normal;

    private void startTimer(final int millisInTheFuture) {
        countDownTimer = new SleepCountDownTimer(this, millisInTheFuture, 1000L);
        countDownTimer.start();

        if (this.listeners != null) {
            for (SleepTimerListener lsn : this.listeners) {
                lsn.onStart();
            }
        }

    }

    public SleepTimerMode getMode()  {
        return this.mode;
    }

    public void removeListener(SleepTimerListener listener) {
        if (this.listeners == null || listener == null) {
            //cannot remove!
        } else {
            this.listeners.remove(listener);
        }
    }


    /**
     * The mode is set before stop(), so onStop listeners already see the new mode; stop() fires
     * onStop even when nothing was running.
     */
    public void start(SleepTimerMode mode, final int millisInTheFuture) {
        this.mode = mode;
        stop();
        startTimer(millisInTheFuture);
    }

    /**
     * Null is ignored; the list is created lazily and accepts duplicates.
     */
    public void addListener(SleepTimerListener listener) {
        if (listener == null) {
            return;
        }

        if (this.listeners == null) {
            this.listeners = new LinkedList<>();
        }

        this.listeners.add(listener);

    }

    public boolean isRunning() {
        return countDownTimer != null;
    }

    public void stop() {

        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
        if (listeners != null) {
            for (SleepTimerListener lsn : listeners) {
                lsn.onStop();
            }
        }
    }
}
