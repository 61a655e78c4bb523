/*
 * Runnable that hides the player activity's sliding panel by setting its state to HIDDEN when it
 * runs.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.ui.slidinguppanel.PanelState;

class HidePanelRunnable implements Runnable {


    final AbstractPodcastPlayerActivity activity;

    HidePanelRunnable(AbstractPodcastPlayerActivity abstractPodcastPlayerActivity) {
        this.activity = abstractPodcastPlayerActivity;
    }

    @Override
    public void run() {
        activity.slidingPanel.setPanelState(PanelState.HIDDEN);
    }
}
