/*
 * Moves the selected episodes' downloads into a chosen folder in the background, then tells the
 * user the folder path. The Boolean result is always null and showExportResult never reads it, so
 * the message appears whatever the move did.
 */
package msa.apps.podcastplayer.app;

import java.io.File;
import java.util.Collection;

import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class ExportEpisodesTask2 extends SafeAsyncTask<Void, Void, Boolean> {
    final Collection<String> episodes;
    final File file;
    final FavoriteEpisodesFragment owner;

    ExportEpisodesTask2(FavoriteEpisodesFragment favoriteEpisodesFragment, File file, Collection<String> episodes) {
        this.owner = favoriteEpisodesFragment;
        this.file = file;
        this.episodes = episodes;
    }

    protected Boolean doInBackground(Void... params) {
        return exportToFile(params);
    }

    protected Boolean exportToFile(Void... params) {
        DownloadListManager.INSTANCE.moveEpisodesToDir(this.file, this.episodes.toArray(new String[this.episodes.size()]));
        return null;
    }

    protected void onPostExecute(Boolean aBoolean) {
        showExportResult(aBoolean);
    }

    protected void showExportResult(Boolean aBoolean) {
        try {
            // Fills the finish message with the folder's absolute path. A detached fragment makes
            // getString throw, which is only logged.
            this.owner.showInfoMessage(String.format(this.owner.getString(R.string.finish_exporting_episodes_msg), new Object[]{this.file.getAbsolutePath()}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
