/*
 * Calls the controller's setPlaybackState with the given stop reason on whichever thread runs it.
 * It takes no wake lock and prints any exception.
 */
package msa.apps.podcastplayer.player;

import msa.apps.podcastplayer.player.types.StopReason;

class SetStateTask implements Runnable {
    final StopReason state;
    final PlaybackController2 controller;

    SetStateTask(PlaybackController2 controller, StopReason state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            controller.setPlaybackState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
