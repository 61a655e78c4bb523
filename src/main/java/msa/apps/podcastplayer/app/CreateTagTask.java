package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

/**
 * Inserts a new tag stamped with the current time, then restarts the tag loader.
 */
class CreateTagTask extends SafeAsyncTask {

  final String tagName;
  final PlaylistTagsEditActivity activity;

  CreateTagTask(PlaylistTagsEditActivity activity, String paramString) {
    this.activity = activity;
    this.tagName = paramString;
  }

  protected Boolean createInBackground(final Void... paramVarArgs) {
    // ADD is recorded only over NONE, so an earlier DELETE is kept.
    if (this.activity.action == TagEditAction.NONE) {
      this.activity.action = TagEditAction.ADD;
    }
    try {
      // Failures are logged, and the result is true regardless.
      DatabaseManager.INSTANCE.playlistTagDb.insertTag(this.tagName, System.currentTimeMillis());
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
    return Boolean.valueOf(true);
  }

  protected void onCreateDone(Boolean paramBoolean) {
    try {
      this.activity.getSupportLoaderManager().a(9062245).y();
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
