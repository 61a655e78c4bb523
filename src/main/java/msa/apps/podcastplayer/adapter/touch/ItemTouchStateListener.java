package msa.apps.podcastplayer.adapter.touch;

/**
 * Listener for touch helper state changes.
 */
public interface ItemTouchStateListener {

    /**
     * onItemSelected fires when a drag or swipe starts, and onItemClear fires when it ends.
     */
    void onItemSelected();

    void onItemClear();
}
