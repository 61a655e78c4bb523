/*
 * Flips the controller's full-screen flag on each click, saves it under "isVideoFullScreen" in
 * shared preferences, swaps the button icon to match, and then notifies the controller's
 * fullScreenListener if one is set.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.ImageButton;

import msa.apps.podcastplayer.R;

class FullScreenToggleListener implements View.OnClickListener {
    final ImageButton button;
    final SharedPreferences preferences;
    final VideoMediaController controller;

    FullScreenToggleListener(VideoMediaController owner, SharedPreferences sharedPrefs, ImageButton button1) {
        this.controller = owner;
        this.preferences = sharedPrefs;
        this.button = button1;
    }

    @Override
    public void onClick(View view) {
        // The new value lives on the controller itself, and every later step reads it back from
        // there.
        this.controller.fullScreen = !this.controller.fullScreen;
        Editor editor = this.preferences.edit();
        editor.putBoolean("isVideoFullScreen", this.controller.fullScreen);
        // apply() writes in the background, so the click handler does not wait on disk.
        editor.apply();
        if (this.controller.fullScreen) {
            this.button.setImageResource(R.drawable.ic_fullscreen_exit_white_36dp);
        } else {
            this.button.setImageResource(R.drawable.ic_fullscreen_white_36dp);
        }
        // The listener is optional; with none set, the toggle still saves and updates the icon.
        if (this.controller.fullScreenListener != null) {
            this.controller.fullScreenListener.onFullScreenChanged(this.controller.fullScreen);
        }
    }
}
