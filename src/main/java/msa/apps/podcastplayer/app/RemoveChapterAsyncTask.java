/*
 * Deletes a user chapter from the current episode in the background, then from the fragment's
 * shown list. doInBackground removes the chapter from the item's user chapters and saves the
 * chapter JSON to the database. onPostExecute, on the UI thread, removes the same chapter from the
 * shared chapters list and refreshes the adapter.
 */
package msa.apps.podcastplayer.app;

import java.util.List;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.chapters.Chapter;

class RemoveChapterAsyncTask extends SafeAsyncTask<Chapter, Void, Boolean> {

    final ChaptersFragment fragment;
    /**
     * Handed from doInBackground to onPostExecute; it stays null when the work fails before it is
     * set.
     */
    private Chapter removed;
    RemoveChapterAsyncTask(ChaptersFragment f) {
        this.fragment = f;
    }

    @Override
    protected Boolean doInBackground(Chapter... chapter) {

        PodcastItem item = PodPlayerFragment.getCurrentEpisode();
        Chapter c = chapter[0];

        try {
            if (c == null) return false;
            if (item != null) {
                List chapters = item.getUserChapters();
                // List.remove relies on Chapter equality, so the passed chapter must equal the
                // stored one.
                chapters.remove(c);

                item.setUserChapters(chapters);
                String json = item.getChaptersJson();
                DatabaseManager.INSTANCE.episodeDb.updateChapterMarkers(item.getUuid(), json);
            }

            // The shared list is edited in onPostExecute, on the UI thread.
            removed = c;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    @Override
    protected void onPostExecute(Boolean modified) {

        if (modified) {

            // update display
            try {
                if (fragment.chapters != null)
                    fragment.chapters.remove(removed);
                if (fragment.adapter == null) return;
                fragment.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
