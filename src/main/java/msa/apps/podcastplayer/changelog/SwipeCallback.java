/*
 * Receives the swipe direction or double tap detected by SwipeGestureListener.
 */
package msa.apps.podcastplayer.changelog;

public interface SwipeCallback {
    void onSwipe(SwipeDirection direction);

    void onDoubleTap();
}
