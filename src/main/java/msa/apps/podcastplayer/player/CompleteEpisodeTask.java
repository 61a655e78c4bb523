/*
 * Runs the controller's episode-completion step on a worker thread while holding the controller's
 * wake locks. The constructor flag is passed to onEpisodeComplete, and any exception is printed
 * rather than thrown.
 */
package msa.apps.podcastplayer.player;

class CompleteEpisodeTask implements Runnable {
    final boolean completed;
    final PlaybackController2 controller;

    CompleteEpisodeTask(PlaybackController2 controller, boolean ignorePlaylistMode) {
        this.controller = controller;
        completed = ignorePlaylistMode;
    }

    @Override
    public void run() {
        controller.wakeLocks.acquire(controller.context);
        try {
            controller.onEpisodeComplete(completed);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            controller.wakeLocks.release(controller.context);
        }

    }
}
