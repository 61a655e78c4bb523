/*
 * Background task that moves the current episode, found by its uuid, into a target directory
 * through DownloadListManager. doInBackground delegates to exportPodcast off the main thread.
 * onPostExecute then passes the Boolean to onExportFinished, which on success shows an info
 * message naming the directory's absolute path.
 */
package msa.apps.podcastplayer.app;

import java.io.File;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class ExportTask2 extends SafeAsyncTask<Void, Void, Boolean> {
    final File file;
    final PodPlayerControlFragment fragment;

    ExportTask2(PodPlayerControlFragment podPlayerControlFragment, File file) {
        this.fragment = podPlayerControlFragment;
        this.file = file;
    }

    protected Boolean exportPodcast(Void[] voidArr) {
        Episode instance = Episode.getInstance();
        // With no current episode, nothing is moved and false is returned, so no message appears.
        if (instance == null) {
            return Boolean.valueOf(false);
        }
        DownloadListManager.INSTANCE.moveEpisodesToDir(this.file, instance.getUuid());
        return Boolean.valueOf(true);
    }

    @Override
    protected Boolean doInBackground(Void[] voidArr) {
        return exportPodcast(voidArr);
    }

    protected void onExportFinished(Boolean bool) {
        if (bool.booleanValue()) {
            try {
                this.fragment.showInfoMessage(String.format(this.fragment.getString(R.string.podcast_exported_to_), new Object[]{this.file.getAbsolutePath()}));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        onExportFinished(bool);
    }
}
