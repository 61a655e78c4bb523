package msa.apps.podcastplayer.player.prexoplayer.media.video;

/**
 * Wraps the controller's hideIfPlaying() so it can be posted or scheduled as a Runnable.
 */
class UpdateRunnable implements Runnable {
    final VideoMediaController controller;

    UpdateRunnable(VideoMediaController owner) {
        this.controller = owner;
    }

    @Override
    public void run() {
        this.controller.hideIfPlaying();
    }
}
