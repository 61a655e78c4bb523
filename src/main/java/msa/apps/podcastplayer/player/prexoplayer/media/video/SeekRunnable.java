package msa.apps.podcastplayer.player.prexoplayer.media.video;

/**
 * The constructor's videoDuration is stored as secondaryProgress and becomes updateTimeLabels's second
 * argument. Exceptions are printed, not propagated.
 */
class SeekRunnable implements Runnable {
    final int progress;
    final int secondaryProgress;
    final VideoMediaController controller;

    SeekRunnable(VideoMediaController owner, int progress, int videoDuration) {
        this.controller = owner;
        this.progress = progress;
        this.secondaryProgress = videoDuration;
    }

    @Override
    public void run() {
        try {
            this.controller.updateTimeLabels(this.progress, this.secondaryProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
