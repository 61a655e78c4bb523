/*
 * Flips the controller's canHide flag on each click, saves it under "canViewHide", and sets the
 * button icon for the new state. Only when the flag turns true does it also call the controller's
 * show(). Any exception is printed and swallowed, so a failure partway can leave the flag flipped
 * without the icon or show() following.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.ImageButton;

import msa.apps.podcastplayer.R;

class HideControlsToggleListener implements View.OnClickListener {
    final ImageButton button;
    final SharedPreferences preferences;
    final VideoMediaController controller;

    HideControlsToggleListener(VideoMediaController owner, SharedPreferences sharedPrefs, ImageButton button1) {
        this.controller = owner;
        this.preferences = sharedPrefs;
        this.button = button1;
    }

    @Override
    public void onClick(View view) {
        try {
            this.controller.canHide = !this.controller.canHide;
            Editor editor = this.preferences.edit();
            editor.putBoolean("canViewHide", this.controller.canHide);
            editor.apply();
            // Turning the flag off returns early, so show() is skipped.
            if (!this.controller.canHide) {
                this.button.setImageResource(R.drawable.ic_visibility_white_36dp);
                return;
            }
            this.button.setImageResource(R.drawable.ic_visibility_off_white_36dp);
            this.controller.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
