/*
 * Notified when a page fetch starts and after its result is shown.
 */
package msa.apps.podcastplayer.adapter;

public interface LoadStateListener {
    void onLoadStarted();

    void onLoadFinished(ListType listType);
}
