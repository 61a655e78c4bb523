/*
 * Looks up the episode id at one adapter position on a worker thread and hands it to
 * HistoryFragment.deleteItems, which removes it from play history.
 */
package msa.apps.podcastplayer.app;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class LoadHistoryTask extends SafeAsyncTask {
    Collection result = null;
    final int position;
    final HistoryFragment fragment;

    LoadHistoryTask(HistoryFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    protected Boolean queryEntries(Void... voids) {
        try {
            // If the adapter is gone or the lookup throws, result stays null and deleteItems
            // returns without doing anything.
            if (fragment.adapter != null)
                result = fragment.adapter.getEpisodeIds(new int[]{position});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is always true; onLoaded ignores it and reads the result field instead.
        return true;
    }

    protected void onLoaded(Boolean result) {
        fragment.deleteItems(this.result);
    }

    protected Object doInBackground(Object[] params) {
        return queryEntries((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onLoaded((Boolean) result);
    }
}
