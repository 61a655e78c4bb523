/*
 * Pairs every subscription id held by the listener with each chosen episode id and hands the
 * resulting refs to PlaylistManager.addPlaylists on a background thread. Back on the main thread,
 * it gives the owner's adapter the current selection, clears the selection, updates the badge
 * count and shows a confirmation message. The untyped doInBackground and onPostExecute only cast
 * and forward to the typed methods.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeAdapter;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;

/**
 * AsyncTask used to add selected episodes
 */
class AddEpisodesAsyncTask extends SafeAsyncTask {
    final AddEpisodesListener parent;
    final long[] episodeIds;

    AddEpisodesAsyncTask(AddEpisodesListener parent, long... episodeIds) {
        this.parent = parent;
        this.episodeIds = episodeIds;
    }

    /**
     * Builds one PlaylistRef per subscription and episode pair, so 2 subscriptions and 3 episodes
     * give 6 refs. Any exception is printed, and the method still returns null.
     */
    protected Void doAddInBackground(Void... params) {
        try {
            Collection<PlaylistRef> refs = new ArrayList<>();
            for (String subscriptionId : (Collection<String>) parent.subscriptionIds) {
                for (long episodeId : episodeIds)
                    refs.add(new PlaylistRef(subscriptionId, episodeId));
            }
            PlaylistManager.INSTANCE.addPlaylists(refs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onAddDone(Void result) {
        // The adapter must get the selected items before clearSelection below empties the
        // selection.
        parent.owner.episodeAdapter.setEpisodes(EpisodeAdapter.getSelectionManager().getSelectedItems());
        EpisodeAdapter.getSelectionManager().clearSelection();
        parent.owner.updateBadgeCount();
        try {
            // The plural message is chosen by the listener's count, not by the number of refs; a
            // count of 0 or 1 gets the plain message.
            if (parent.count > 1) {
                parent.owner.showConfirmMessage(String.format(
                        parent.owner.getString(R.string.add_episodes_to_library_with_count_msg),
                        parent.count));
            } else {
                parent.owner.showConfirmMessage(parent.owner.getString(R.string.add_episodes_to_library_msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Object doInBackground(Object[] params) {
        return doAddInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onAddDone((Void) result);
    }

}
