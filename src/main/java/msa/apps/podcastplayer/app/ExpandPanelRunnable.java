/*
 * Expands the activity's sliding panel through the listener's activity reference; any exception,
 * such as a null panel, is printed and ignored.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.ui.slidinguppanel.PanelState;

class ExpandPanelRunnable implements Runnable {
    final SlidingPanelListener listener;

    ExpandPanelRunnable(SlidingPanelListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
