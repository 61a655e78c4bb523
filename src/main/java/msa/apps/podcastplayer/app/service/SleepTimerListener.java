/*
 * Callbacks fired by SleepTimer and its countdown; onTick receives the remaining milliseconds.
 */
package msa.apps.podcastplayer.app.service;

public interface SleepTimerListener {
    void onStart();
    void onTick(long t);
    void onFinish();
    void onStop();
}
