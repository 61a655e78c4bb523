/*
 * Writes the adapter's title summary text to a fixed-name HTML file in the chosen directory on a
 * worker thread. If the write succeeded, it then reports the full path in an info message.
 * doInBackground returns the write outcome, which onPostExecute passes to showExportedMessage.
 */
package msa.apps.podcastplayer.app;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import msa.apps.podcastplayer.changelog.SafeAsyncTask;

class ExportHistoryTask extends SafeAsyncTask {
    final HistoryFragment fragment;
    final File directory;

    ExportHistoryTask(HistoryFragment fragment, File directory) {
        this.fragment = fragment;
        this.directory = directory;
    }

    protected Boolean writeHistoryFile(Void... params) {
        try {
            String output = fragment.adapter
                    .getTitleSummary();

            // FileWriter replaces any existing file of that name. The finally block closes the
            // writer even when the write fails. An IOException from opening, writing or closing
            // makes the result false.
            BufferedWriter file = new BufferedWriter(new FileWriter(
                    new File(directory,
                            "podcast_republic_playback_history.html")));
            try {
                file.write(output);
            } finally {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected void showExportedMessage(Boolean result) {
        // A failed export shows no message; only the printed stack trace records it.
        if (!result)
            return;
        try {
            // The message is the resource string followed by the absolute directory, a slash and
            // the file name; exceptions while building or showing it are printed and ignored.
            fragment.showInfoMessage(fragment.getString(R.string.feed_exported_to)
                    + directory.getAbsolutePath() + "/" + "podcast_republic_playback_history.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Object doInBackground(Object[] params) {
        return writeHistoryFile((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        showExportedMessage((Boolean) result);
    }
}
