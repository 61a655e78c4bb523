/*
 * Seeks playback to a chapter picked from the list. In the background it reads the chapter's start
 * position and saves it, with a progress value, as the episode's played state in the database. On
 * the UI thread it then moves the running stream to that position, or starts the current episode
 * when nothing is actively playing.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.chapters.Chapter;
import msa.apps.podcastplayer.player.PlaybackController2;

/**
 * Playback seek to position
 */
class ChapterSeekAsyncTask  extends SafeAsyncTask<Void, Void, Boolean> {

    final ChapterItemClickListener owner;
    final int chapterIndex;
    /**
     * Stays -1 until doInBackground sets it; onPostExecute reads it afterwards.
     */
    long  position = -1;

    ChapterSeekAsyncTask(ChapterItemClickListener owner, int chapterIndex) {
        this.owner = owner;
        this.chapterIndex = chapterIndex;
    }

    @Override
    protected Boolean doInBackground(Void... ignored) {
        try {
            // item is a chapter
            position = ((Chapter) owner.chaptersFragment.chapters.get(chapterIndex)).getPosition();
            // save progress
            String itemId = PlaybackController2.getInstance().getCurrentEpisode().getUuid();
            final long duration = DatabaseManager.INSTANCE.episodeDb.getDurationInSeconds(itemId);
            // Progress is a percentage: a position of 1800 in a duration of 3600 gives 1800 * 100
            // / 3600 = 50. The product is computed as a long before the int cast.
            if (duration > 0) {
                final int progress = (int) (position * 100 / duration);
                DatabaseManager.INSTANCE.episodeDb
                        .updatePlayedState(itemId, (int) position, progress);
            } else {
                // Without a known duration, the value from getPlayedState is passed back unchanged
                // as the progress argument.
                final int estimatedDuration = DatabaseManager.INSTANCE.episodeDb
                        .getPlayedState(itemId);
                DatabaseManager.INSTANCE.episodeDb
                        .updatePlayedState(itemId, (int) position, estimatedDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean ignored) {
        try {
            PlaybackController2 paybackController = PlaybackController2.getInstance();
            if (paybackController.isActivelyPlaying()) {
                paybackController.setAudioStream((int) position);
            } else {
                // The chapter position itself is not passed on this path.
                paybackController.playEpisode(paybackController.getCurrentEpisode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
