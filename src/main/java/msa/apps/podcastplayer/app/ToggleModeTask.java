/*
 * Flips the fragment's searchOpen flag in the background. Closing it sets the episodes to the
 * current selection, and opening it clears the list. Afterwards, on the UI thread, the adapter is
 * told its data changed and the count badge is updated.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

/**
 * Flips the fragment's mode flag in the background and refreshes the list.
 * 
 */
class ToggleModeTask extends SafeAsyncTask<Void, Void, Boolean> {

    final EpisodeListFragment owner;

    ToggleModeTask(EpisodeListFragment owner) {
        super();
        this.owner = owner;
    }

    protected Boolean toggleMode(Void... keys) {
        try {
            if (owner.searchOpen) {
                owner.searchOpen = false;
                owner.setEpisodes(owner.getSelectedItems());
            } else {
                owner.searchOpen = true;
                owner.clearList();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    protected void onModeToggled(Boolean success) {
        // Runs even if the toggle threw, because toggleMode always returns true.
        owner.adapter.notifyDataSetChanged();
        owner.updateCountBadge();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onModeToggled(result);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return toggleMode(params);
    }

}
