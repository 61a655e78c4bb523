/*
 * Writes all subscribed podcasts as OPML to an already opened file stream in the background, then
 * hides the progress indicator and confirms success.
 */
package msa.apps.podcastplayer.app;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.TagType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.parser.opml.OpmlWriter;
import msa.apps.podcastplayer.db.entity.PodcastRecord;

class OpmlExportTask extends SafeAsyncTask<Void, Void, Boolean> {
    OpmlExportTask(OPMLImportExportActivity act, FileOutputStream stream) {
        this.activity = act;
        this.stream = stream;
    }

    final OPMLImportExportActivity activity;
    final FileOutputStream stream;

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The output is encoded as UTF-8 regardless of the device's default charset.
            Charset utf8Charset = Charset.forName("utf-8");
            OutputStreamWriter writer = new OutputStreamWriter(stream, utf8Charset);

            ArrayList<PodcastRecord> opmlRecords
                    = new ArrayList<PodcastRecord>();
            // A null tag filter with TagType.AllTags requests podcasts across all tags.
            Collection<Podcast> podcasts = DatabaseManager.INSTANCE.podDb.findPodcastsByTagFilter(null, TagType.AllTags, false);

            // If the query returns null, nothing is written, yet the task still returns true and
            // the done message appears.
            if (podcasts != null) {
                for (Podcast p : podcasts)
                    opmlRecords.add(p.toRecord());

                OpmlWriter.write(opmlRecords, writer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // True once the export finished without an exception.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The export_done message is shown only if writing succeeded.
        activity.showProgress(false);
        if (result == null || !result)
            return;
        try {
            // The message is attached to the activity's content root view; failures while showing
            // it are only logged.
            SnackbarHelper.showSnackbar(
                    activity.findViewById(android.R.id.content),
                    activity.getString(R.string.subscription_export_done),
                    -1,
                    MessageType.Confirm
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
