/*
 * Applies the player choice from a confirm dialog to an episode, where true selects ExoPlayer and
 * false the Android media player, then rebuilds the video activity.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.prexoplayer.media.video.DialogConfirmListener;
import msa.apps.podcastplayer.player.types.PlayerType;

class PlayerChoiceDialogListener implements DialogConfirmListener {

    final VideoPlayerActivity activity;
    final Episode preference;

    PlayerChoiceDialogListener(VideoPlayerActivity activity, Episode preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public void onDialogConfirm(DialogInterface dialog,
                                boolean oldChoice, boolean newChoice) {

        // An unchanged choice does nothing, and the dialog stays open.
        if (oldChoice != newChoice) {
            dialog.dismiss();
            preference.setMediaPlayerType(newChoice ?
                    PlayerType.ExoPlayer : PlayerType.AndroidMediaPlayer);

            // Order of steps: the episode is made current, the playback position is saved, and
            // only then is the player released and the activity recreated.
            preference.makeCurrent();
            this.activity.savePlaybackPosition();
            this.activity.releasePlayer();
            this.activity.recreate();
        }
    }
}
