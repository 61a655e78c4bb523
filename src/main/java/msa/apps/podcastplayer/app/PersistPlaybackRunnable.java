/*
 * Marks the video activity's episode as audio in the episode database and then makes it current;
 * any failure is printed and ignored.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.MediaType;

class PersistPlaybackRunnable implements Runnable {

    final VideoPlayerActivity activity;

    PersistPlaybackRunnable(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void run() {
        try {
            DatabaseManager.INSTANCE.episodeDb.updateMediaType(this.activity.episode.getUuid(),
                    MediaType.AUDIO);
            // Reached only when the database update did not throw, so a failed update never makes
            // the episode current.
            this.activity.episode.makeCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
