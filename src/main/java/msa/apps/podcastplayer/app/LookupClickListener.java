/*
 * Saves the podcast on click. Only a save that returns true reports RESULT_OK and closes the
 * activity, while false leaves it open.
 */
package msa.apps.podcastplayer.app;

import android.app.Activity;
import android.view.View;

class LookupClickListener implements View.OnClickListener {
    final YoutubePodcastInputActivity activity;

    LookupClickListener(YoutubePodcastInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            boolean saved = activity.savePodcast();
            if (saved) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } catch (Exception ex) {
            // A thrown exception closes the activity without setting any result.
            activity.finish();
            ex.printStackTrace();
        }
    }

}
