/*
 * Background task that loads the playlist for the controller's current episode, using its uuid and
 * playlist tag uuid. It then starts the next item at once as a non-user action. The controller's
 * wake lock is held for the whole run and released in finally. Any exception is printed, and the
 * run ends normally.
 */
package msa.apps.podcastplayer.player;

import msa.apps.podcastplayer.playlist.PlaylistManager;

class PrepareRunnable implements Runnable {
    final PlaybackController2 playerController;

    PrepareRunnable(PlaybackController2 playerController) {
        this.playerController = playerController;
    }

    @Override
    public void run() {
        playerController.wakeLocks.acquire(playerController.context);
        try {
            try {
                String playlistId = playerController.currentEpisode.getUuid();
                PlaylistManager.INSTANCE
                        .loadPlaylist(
                                playlistId,
                                playerController.currentEpisode.getPlaylistTagUUID());
                boolean isPlayNow = true;
                boolean isFromUser = false;
                playerController.playNext(isPlayNow, isFromUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            playerController.wakeLocks.release(playerController.context);
        }
    }
}
