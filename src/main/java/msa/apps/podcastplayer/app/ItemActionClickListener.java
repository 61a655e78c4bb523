/*
 * Dispatches the options dialog for one download list item. The which value is compared with menu
 * ids, and each matching case passes the item to a DownloadListFragment method, wrapped in an
 * array or a collection where that method expects one. Values that match no case do nothing.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collection;

/**
 * {@link DialogInterface.OnClickListener} for different list items
 */
class ItemActionClickListener implements DialogInterface.OnClickListener {
    final DownloadListFragment owner;
    final String item;

    ItemActionClickListener(DownloadListFragment owner, String item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is matched against R.id values, so the dialog must report those ids rather than
        // list positions.
        switch (which) {
            case R.id.download_option_download_episode:
                owner.postDownloadRequest(new String[]{item});
                break;
            case R.id.download_option_add_to_player:
                owner.openEpisode(item);
                break;
            // Removal goes through onRemoveRequested, which takes a collection, so the single item
            // is wrapped in a one-element list.
            case R.id.download_option_delete_episode: {
                Collection<String> items = new ArrayList<>();
                items.add(item);
                owner.onRemoveRequested(items);
                break;
            }
            case R.id.download_option_add_to_current_playlists:
                owner.addToCurrentPlaylist(new String[]{item});
                break;
            case R.id.download_option_episode_details:
                owner.showEpisodeDialog(item);
                break;

            case R.id.download_option_episode_history:
                owner.openEpisodeHistory(item);
                break;
            case R.id.download_option_download_link:
                // Only this case catches exceptions; a failure in any other owner call propagates
                // to the caller of onClick.
                try {
                    owner.openDownloadLink(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.download_option_add_to_custom_playlists: {
                Collection<String> items = new ArrayList<>();
                items.add(item);
                // For this option, the owner is given the bare item id.
                owner.loadDownloadsFor(item);
                break;
            }
            case R.id.download_option_remove_from_queue:
                owner.removeFromQueue(new String[]{item});
                break;
        }
    }

}
