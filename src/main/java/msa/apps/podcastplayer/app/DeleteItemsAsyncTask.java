/*
 * Deletes the given items from the download list on a background thread, optionally removes them
 * from the playlists too, and posts an EmptyToken event. On the main thread it then drops the
 * items from the adapter's selection and updates the owner's badge count.
 */
package msa.apps.podcastplayer.app;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeAdapter;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.f.EmptyToken;
import msa.apps.podcastplayer.playlist.PlaylistManager;

/**
 * Deletes the given items from the download list
 */
class DeleteItemsAsyncTask extends SafeAsyncTask {
    final DownloadListFragment owner;
    final Collection items;
    final boolean removeFromLibrary;

    DeleteItemsAsyncTask(DownloadListFragment owner, Collection items,
                                 boolean removeFromLibrary) {
        this.owner = owner;
        this.items = items;
        this.removeFromLibrary = removeFromLibrary;
    }

    protected Boolean doDeleteInBackground(Void... params) {
        try {
            // The items are copied into a String array for deleteDownloads, so every element must
            // be a String; otherwise toArray throws ArrayStoreException, which the catch below
            // prints.
            String[] newItems = new String[items.size()];
            newItems = (String[]) items.toArray(newItems);
            DownloadListManager.INSTANCE.deleteDownloads(newItems);
            // Playlists are changed only after the downloads are deleted. If either call throws,
            // the event below is not posted.
            if (removeFromLibrary)
                PlaylistManager.INSTANCE.deletePlaylists(items);
            EventBus.getDefault().post(new EmptyToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is always null, and onDeleteDone does not read it.
        return null;
    }

    protected void onDeleteDone(Boolean result) {
        EpisodeAdapter.getSelectionManager().removeSelectedItems(items);
        owner.updateBadgeCount();
    }

    protected Object doInBackground(Object[] params) {
        return doDeleteInBackground((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        onDeleteDone((Boolean) result);
    }

}
