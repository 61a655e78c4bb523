/*
 * Handles a tap in the video choice dialog. It looks up the tapped entry by index, closes the
 * dialog and shows that entry through the task's activity.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import msa.apps.podcastplayer.youtube.api.VideoEntry;

class VideoPickListener implements DialogInterface.OnClickListener {
    final PodcastInfoFetchTask task;
    final ArrayAdapter<VideoEntry> adapter;

    VideoPickListener(PodcastInfoFetchTask task,
                      ArrayAdapter<VideoEntry> adapter) {
        this.task = task;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoEntry pickedVideo = adapter.getItem(which);
        // Dismissed on the first tap, so no separate confirm button is needed.
        dialog.dismiss();
        task.activity.showPodcastInfo(pickedVideo);
    }
}
