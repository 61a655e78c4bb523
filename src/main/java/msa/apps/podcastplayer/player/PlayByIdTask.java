/*
 * Plays the episode with the given id on a worker thread by calling the controller's
 * playEpisodeById while its wake locks are held. The finally block releases the locks even when
 * playback setup throws.
 */
package msa.apps.podcastplayer.player;

class PlayByIdTask implements Runnable {
    final String episodeId;
    final PlaybackController2 controller;

    PlayByIdTask(PlaybackController2 controller, String uuid) {
        this.controller = controller;
        episodeId = uuid;
    }

    @Override
    public void run() {
        controller.wakeLocks.acquire(controller.context);
        try {
            controller.playEpisodeById(episodeId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            controller.wakeLocks.release(controller.context);
        }

    }
}
