/*
 * Stores the AuthConfig chosen in a source picker as the button's tag, so later code can read the
 * selection back from the button itself.
 */
package msa.apps.podcastplayer.app;

import android.widget.Button;

import msa.apps.podcastplayer.app.dialog.SourceListener;
import msa.apps.podcastplayer.model.AuthConfig;

class ButtonTagListener implements SourceListener {

    final UserPodcastInputActivity activity;
    final Button button;

    ButtonTagListener(UserPodcastInputActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }


    @Override
    public void onSourcePicked(AuthConfig info) {
        this.button.setTag(info);
    }
}
