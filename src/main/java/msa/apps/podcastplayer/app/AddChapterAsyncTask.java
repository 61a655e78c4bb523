/*
 * Adds a user chapter at a given playback position to the current episode off the UI thread, then
 * refreshes the chapters fragment. doInBackground appends the chapter to the episode's user
 * chapter list, sorts it, stores it back and writes the chapter JSON to the episode database.
 * onPostExecute merges the returned user chapters with the episode's own chapters and hands the
 * result to the fragment.
 */
package msa.apps.podcastplayer.app;

import java.util.Collections;
import java.util.List;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.chapters.UserChapter;

class AddChapterAsyncTask extends SafeAsyncTask<Void, Void, List> {

    final int position;
    final String title;
    final ChaptersFragment fragment;

    AddChapterAsyncTask(ChaptersFragment fragment, int position, String title) {
        this.fragment = fragment;
        this.position = position;
        this.title = title;
    }


    @Override
    protected List doInBackground(Void... params) {

        PodcastItem item = PodPlayerFragment.getCurrentEpisode();

        try {
            List chapters = item.getUserChapters();
            chapters.add(new UserChapter(position, title));
            // Sorts by the chapters' own natural ordering before the list is saved.
            Collections.sort(chapters);
            item.setUserChapters(chapters);

            String json = item.getChaptersJson();
            DatabaseManager.INSTANCE.episodeDb.updateChapterMarkers(item.getUuid(),json);
            return chapters;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result tells onPostExecute to skip the refresh. This includes the case where
        // there is no current episode, because the resulting exception is caught above.
        return null;
    }

        @Override
        protected void onPostExecute(List chapters) {

            if (chapters == null) return;
            try {
                // Passing null for the episode chapters makes mergeChapters fetch them from the
                // current Episode.
                List merged = fragment.mergeChapters(null, chapters);
                fragment.setChapters(merged);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
