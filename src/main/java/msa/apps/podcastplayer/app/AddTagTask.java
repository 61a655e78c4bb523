/*
 * Renames one tag in the background and saves its name, id and position to the tag database. It
 * then redraws that tag's row on the UI thread.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.playlist.Playlist;

class AddTagTask extends SafeAsyncTask {

  final PlaylistTagsEditActivity activity;
  final Playlist tag;
  final String tagName;
  final int position;

  AddTagTask(PlaylistTagsEditActivity activity, Playlist paramPlaylist, String paramString, int paramInt) {
    this.activity = activity;
    this.tag = paramPlaylist;
    this.tagName = paramString;
    this.position = paramInt;
  }

  protected Boolean saveInBackground(final Void... paramVarArgs) {
    // Raises the pending action to ADD only from NONE, so a DELETE recorded earlier is kept for
    // the save button's result.
    if (activity.pendingAction == TagEditAction.NONE) {
      activity.pendingAction = TagEditAction.ADD;
    }
    try {
      this.tag.setName(this.tagName);
      DatabaseManager.INSTANCE.playlistTagDb.updateTag(this.tagName, this.tag.getId(), this.tag.getPosition());
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    // Reports true even when the update threw.
    return Boolean.valueOf(true);
  }

  protected void onSaveDone(Boolean paramBoolean) {
    // Redraws the row at the index captured when the edit dialog opened.
    this.activity.tagsAdapter.notifyItemChanged(this.position);
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return saveInBackground((Void[]) paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    onSaveDone((Boolean) paramObject);
  }
}
