/*
 * Inserts a new tag in the background, then asks the activity's tag loader to reload. It uses the
 * same rule for the pending action as the rename task.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

class CreateTagTask extends SafeAsyncTask {

  final String tagName;
  final PlaylistTagsEditActivity activity;

  CreateTagTask(PlaylistTagsEditActivity activity, String paramString) {
    this.activity = activity;
    this.tagName = paramString;
  }

  protected Boolean createInBackground(final Void... paramVarArgs) {
    // NONE becomes ADD, while an earlier DELETE is left in place.
    if (this.activity.pendingAction == TagEditAction.NONE) {
      this.activity.pendingAction = TagEditAction.ADD;
    }
    try {
      // The second argument is the current wall-clock time in milliseconds.
      DatabaseManager.INSTANCE.playlistTagDb.insertTag(this.tagName, System.currentTimeMillis());
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
    return Boolean.valueOf(true);
  }

  protected void onCreateDone(Boolean paramBoolean) {
    try {
      // If no loader has this id, getLoader returns null and the resulting exception is printed.
      this.activity.getSupportLoaderManager().getLoader(9062245).onContentChanged();
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return createInBackground((Void[]) paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    onCreateDone((Boolean) paramObject);
  }
}
