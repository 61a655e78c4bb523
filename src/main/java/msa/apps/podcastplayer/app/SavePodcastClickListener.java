/*
 * Click handler that finishes the activity without saving anything or setting a result.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

class SavePodcastClickListener implements View.OnClickListener {
    final YoutubePodcastInputActivity activity;

    SavePodcastClickListener(YoutubePodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
