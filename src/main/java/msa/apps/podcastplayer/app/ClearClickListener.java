/*
 * Reads the trimmed text of the id field and reduces a pasted URL to a bare id. It then asks the
 * activity to fetch that podcast for the current source type, and finishes the activity on any
 * exception.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import msa.apps.podcastplayer.youtube.YouTubeUrlParser;

class ClearClickListener implements View.OnClickListener {
    final YoutubePodcastInputActivity activity;

    ClearClickListener(YoutubePodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            String query = activity.getTrimmedText(activity.idEdit);
            if (query == null)
                return;
            // Text containing "//" is treated as a URL; any other text is passed through unchanged
            // as an id.
            if (query.contains("//")) {
                // A URL with "=" is parsed as a playlist; otherwise a user id is tried first, and
                // the channel id is used when that is null or empty.
                if (query.contains("=")) {
                    query = YouTubeUrlParser.extractPlaylistId(query);
                } else {
                    String id = YouTubeUrlParser.extractUserId(query);
                    if (id == null || id.isEmpty())
                        id = YouTubeUrlParser.extractChannelId(query);
                    query = id;
                }
            }
            activity.fetchPodcast(activity.sourceType, query, null);
        } catch (Exception ex) {
            activity.finish();
            ex.printStackTrace();
        }
    }
}
