/*
 * Checks off the main thread whether one episode, given by uuid, is marked favorite in the episode
 * database. It then sets the fragment's favorite button to the favorite or the unfavorite icon.
 * doInBackground and onPostExecute delegate to checkFavorite and onFavoriteChecked.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class FavoriteStatusTask extends SafeAsyncTask<Void, Void, Boolean> {
    final String episodeUuid;
    final PodPlayerControlFragment fragment;

    FavoriteStatusTask(PodPlayerControlFragment podPlayerControlFragment, String str) {
        this.fragment = podPlayerControlFragment;
        this.episodeUuid = str;
    }

    protected Boolean checkFavorite(Void[] voidArr) {
        try {
            return Boolean.valueOf(DatabaseManager.INSTANCE.episodeDb.isFavorite(this.episodeUuid));
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected Boolean doInBackground(Void[] voidArr) {
        return checkFavorite(voidArr);
    }

    protected void onFavoriteChecked(Boolean bool) {
        try {
            // A null button leaves nothing to update, so the result is dropped; icon errors are
            // logged.
            if (this.fragment.btnFavorite != null) {
                if (bool.booleanValue()) {
                    this.fragment.btnFavorite.setImageResource(R.drawable.ic_favorites_white_36dp);
                } else {
                    this.fragment.btnFavorite.setImageResource(R.drawable.ic_unfavorites_white_36dp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        onFavoriteChecked(bool);
    }
}
