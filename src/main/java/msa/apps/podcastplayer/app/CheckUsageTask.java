/*
 * Decides how to delete episodes. It reads a download count for the given name in the background.
 * If the count is positive, it asks the user whether to delete the episodes or only remove their
 * downloads; otherwise it passes the items straight to the fragment's delete handler.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Collection;

import msa.apps.podcastplayer.adapter.EpisodeListAdapter;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.download.DownloadListManager;

class CheckUsageTask extends SafeAsyncTask<Void, Void, Boolean> {
  final Collection items;
  final EpisodeListFragment fragment;
  /**
   * Stays 0 if the database read throws, which leads to the direct delete path.
   */
  private int usageCount;
  final String name;

  CheckUsageTask(EpisodeListFragment fragment, String name, Collection items) {
    super();
    this.fragment = fragment;
    this.name = name;
    this.items = items;
  }

  protected Boolean countUsage(Void... voids) {
    try {
      usageCount = DatabaseManager.INSTANCE.downloadDb.getDownloadProgress(name);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Always true; the caller ignores this value and decides by usageCount.
    return true;
  }

  protected void onUsageCounted(Boolean canPlay) {
    if (usageCount > 0) {
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
      builder.setSingleChoiceItems(R.array.delete_dialog_options, 0,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Index 0 forwards the items to the normal delete flow. Any other index deletes the
              // downloads for name, resets its position override to 0, and redraws its row only if
              // the adapter has rendered it.
              if (which == 0) {
                fragment.handleDeleteRequest(items);
              } else {
                try {
                  DownloadListManager.INSTANCE.deleteDownloads(name);
                  EpisodeListAdapter.putPositionOverride(name, 0);
                  if (EpisodeListAdapter.isRendered(name)) {
                    fragment.adapter
                        .notifyItemChanged(fragment.adapter.getPosition(name));
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              // Closes the dialog after either choice, including when the download removal throws.
              dialog.dismiss();
            }
          });
      AlertDialog alertDialog = builder.create();
      alertDialog.show();
    } else {

      fragment.handleDeleteRequest(items);
    }
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    return countUsage(params);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    onUsageCounted(result);
  }
}
