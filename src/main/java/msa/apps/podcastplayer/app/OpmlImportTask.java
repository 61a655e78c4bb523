/*
 * Imports podcasts from an OPML file stream in the background. Parsed records are split into new
 * podcasts, which are inserted, and already subscribed ones, which are marked favorite and merged
 * into the stored podcasts. onPostExecute then hides the progress indicator and confirms success.
 * Any exception in the import, including the rethrow from the merge step, makes doInBackground
 * return false, so no message is shown.
 */
package msa.apps.podcastplayer.app;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.TagType;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.parser.opml.OpmlParser;
import msa.apps.podcastplayer.db.entity.PodcastRecord;

class OpmlImportTask extends SafeAsyncTask<Void, Void, Boolean> {
    OpmlImportTask(OPMLImportExportActivity activity, FileInputStream stream) {
        this.activity = activity;
        this.stream = stream;
    }

    final FileInputStream stream;
    final OPMLImportExportActivity activity;
    /**
     * Counts filled in by doInBackground; neither is read within this class.
     */
    int newCount = 0;
    int existingCount = 0;

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Charset utf8Charset = Charset.forName("utf-8");

            InputStreamReader reader = new InputStreamReader(stream, utf8Charset);

            List<PodcastRecord> opmlRecords = OpmlParser.parse(reader);
            if (opmlRecords != null) {
                // The list of stored URLs or identifiers that decides, per record, whether the
                // podcast is already subscribed.
                List<String> feedIds = DatabaseManager.INSTANCE.podDb.getPodcastUrls(false);
                ArrayList<Podcast> tempList
                        = new ArrayList<Podcast>(opmlRecords.size());
                ArrayList<Podcast> existingList
                        = new ArrayList<Podcast>(opmlRecords.size());

                Podcast podcast;
                boolean exists;
                for (PodcastRecord record : opmlRecords) {
                    podcast = new Podcast(record);

                    // A record counts as existing if either its URL or its feed identifier is in
                    // the list; contains is case-sensitive. For example, 3 records with 1 already
                    // subscribed give newCount 2 and existingCount 1.
                    exists = (feedIds.contains(podcast.getUrl()) ||
                            feedIds.contains(podcast.getFeedIdentifier()));
                    if (!exists) {
                        podcast.setChanged(true);
                        tempList.add(podcast);
                    } else {
                        ++existingCount;
                        podcast.setChanged(true);
                        existingList.add(podcast);
                    }
                }
                newCount = tempList.size();

                // Nothing is inserted when every parsed record already exists, or when the file
                // held no records.
                if (newCount > 0)
                    DatabaseManager.INSTANCE.podDb.insertPodcasts(tempList);

                if (existingCount > 0) {
                    // Existing podcasts from the file are marked favorite before their data is
                    // merged.
                    DatabaseManager.INSTANCE.podDb.setFavoriteForAll(existingList, true);

                    // merge the imported data into the already subscribed podcasts
                    try {
                        // tempList is reused to collect the stored podcasts that receive merged
                        // data; the new podcasts were already inserted above.
                        tempList.clear();
                        ArrayList<Podcast> existingPodcasts =
                                (ArrayList<Podcast>) DatabaseManager.INSTANCE.podDb.findPodcastsByTagFilter(null, TagType.AllTags, false);

                        if (existingPodcasts != null) {
                            for (Podcast p : existingList) {
                                for (Podcast e : existingPodcasts) {
                                    // Matching here ignores case and uses only the URL. A podcast
                                    // found above by feed identifier but under a different URL is
                                    // never merged. Several stored podcasts with the same URL all
                                    // receive the merge.
                                    if (p.getUrl().equalsIgnoreCase(e.getUrl())) {
                                        e.mergeFrom(p);
                                        tempList.add(e);
                                    }
                                }
                            }
                            DatabaseManager.INSTANCE.podDb.updatePodcasts(tempList.toArray(new Podcast[tempList.size()]));
                        }
                    } catch (Exception ex) {
                        // Rethrowing sends any merge failure, including a failed cast of the query
                        // result to ArrayList, to the outer catch, which returns false.
                        throw ex;
                    }
                }

                try {
                    // Runs only when parsing produced a record list; a failure here is logged and
                    // does not fail the import.
                    AppSettings.setLockedFlag(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // False is returned above when the import fails, so onPostExecute can tell success from
        // failure.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The import_done message is shown only when the background import succeeded.
        activity.showProgress(false);
        // Boolean.TRUE.equals treats a null result the same as false.
        if (!Boolean.TRUE.equals(result)) {
            return;
        }
        try {
            SnackbarHelper.showSnackbar(
                    activity.findViewById(android.R.id.content),
                    activity.getString(R.string.import_done),
                    -1,
                    MessageType.Confirm
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
