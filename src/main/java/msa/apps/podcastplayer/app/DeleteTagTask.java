/*
 * Deletes a tag in the background in three steps. Its playlist entries are moved to tag 0, podcast
 * default playlists pointing at it are changed to 0, and then the tag row is removed. Afterwards
 * the activity's tag loader reloads.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

class DeleteTagTask extends SafeAsyncTask {


  final long tagId;
  final PlaylistTagsEditActivity activity;

  DeleteTagTask(PlaylistTagsEditActivity paramPlaylistTagsEditActivity, long paramLong) {
    this.activity = paramPlaylistTagsEditActivity;
    this.tagId = paramLong;
  }

  protected Boolean deleteInBackground(final Void... paramVarArgs) {
    // Always sets DELETE, overriding NONE or ADD, so the save button reports the tags as changed.
    this.activity.pendingAction = TagEditAction.DELETE;
    try {
      // Runs before the tag row is removed. A failure at any step skips the steps after it.
      DatabaseManager.INSTANCE.playlistDb.moveToTag(this.tagId, 0L);
      DatabaseManager.INSTANCE.podDb.updateDefaultPlaylist(this.tagId, 0L);
      DatabaseManager.INSTANCE.playlistTagDb.deleteTag(this.tagId);
    } catch (Exception localException) {
      localException.printStackTrace();
      // The false result does not stop the reload in onDeleteDone.
      return Boolean.valueOf(false);
    }
    return Boolean.valueOf(true);
  }

  protected void onDeleteDone(Boolean paramBoolean) {
    try {
      this.activity.getSupportLoaderManager().getLoader(9062245).onContentChanged();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return deleteInBackground((Void[]) paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    onDeleteDone((Boolean) paramObject);
  }
}
