/*
 * Fetches video entries for a YouTube channel or playlist, then settles on one entry and hands it
 * to the activity's showPodcastInfo. doInBackground picks the YouTubeClient call by source type.
 * onPostExecute hides the progress view and branches on how many entries came back. When a choice
 * dialog is shown, VideoPickListener reads this task's activity field to finish the pick.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import java.util.List;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.youtube.api.FeedCategory;
import msa.apps.podcastplayer.youtube.api.VideoEntry;
import msa.apps.podcastplayer.youtube.api.YouTubeClient;

class PodcastInfoFetchTask extends SafeAsyncTask<Void, Void, List<VideoEntry>> {
    final YoutubePodcastInputActivity activity;
    final FeedCategory sourceType;
    final String url;

    PodcastInfoFetchTask(YoutubePodcastInputActivity activity,
                         FeedCategory sourceType, String url) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.url = url;
    }

    @Override
    protected List<VideoEntry> doInBackground(Void... params) {
        // Stays null for any source type other than Channels or Playlists, and onPostExecute
        // reports null the same way as an empty list.
        List<VideoEntry> items = null;
        if (sourceType == FeedCategory.Channels) {
            items = YouTubeClient.fetchChannel(url);
        } else if (sourceType == FeedCategory.Playlists) {
            items = YouTubeClient.fetchPlaylists(url);
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<VideoEntry> results) {
        // Hidden first so the progress view disappears on every outcome, including nothing found.
        activity.fetchProgress.setVisibility(View.GONE);
        if (results != null && !results.isEmpty()) {
            // Two or more entries open a single-choice list with the first row preselected;
            // exactly one entry skips the dialog and is shown directly.
            if (results.size() > 1) {
                ArrayAdapter<VideoEntry> videoListAdapter = new ArrayAdapter<VideoEntry>(
                        activity, android.R.layout.simple_list_item_single_choice,
                        android.R.id.text1, results);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle("YouTube");
                builder.setSingleChoiceItems(videoListAdapter, 0,
                        new VideoPickListener(this, videoListAdapter));
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                VideoEntry firstVideo = results.get(0);
                activity.showPodcastInfo(firstVideo);
            }
        } else {
            // A null or empty result shows a warning snackbar on the content root; a failure to
            // show it is only printed.
            try {
                SnackbarHelper.showSnackbar(
                        activity.findViewById(android.R.id.content),
                        activity.getString(R.string.nothing_found), -1,
                        MessageType.Warning);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
