package msa.apps.podcastplayer.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import msa.apps.podcastplayer.changelog.AppSettings;

/**
 * Screen on/off for the video screen. Turning the screen off pauses a playing video unless
 * background play is on, in which case it keeps playing as audio.
 */
class ScreenReceiver extends BroadcastReceiver {
    final VideoPlayerActivity activity;

    ScreenReceiver(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (!AppSettings.getBackgroundPlay() && activity.isVideoPlaying())
                activity.videoView.pause();
        }
    }
}
