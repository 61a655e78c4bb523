/*
 * Treats a number picked in a dialog as a new playback position. While audio is playing it seeks
 * the controller. Otherwise it saves the position for the episode and updates the time label and
 * the seek bar.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.app.dialog.IntValueListener;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.player.PlaybackController2;

class ProgressSeekListener implements IntValueListener {
private final PodPlayerControlFragment fragment;

ProgressSeekListener(PodPlayerControlFragment fragment) {
this.fragment = fragment;
}

@Override
public void onIntPicked(int value) {
try {
    // The picked value is scaled by 1000; for example, 90 gives 90000.
    int newProgress = value * 1000;
    long duration = fragment.getCurrentDuration();
    PlaybackController2 c = PlaybackController2.getInstance();
    if (c.isActivelyPlaying()) {
        c.setAudioStream(newProgress);
    } else {
        // Without a known duration no percentage can be computed, so nothing is saved or redrawn.
        if (duration <= 0)
            return;

        // Uses the fragment episode's uuid, else the controller's current episode
        // uuid. It can still end up null.
        String episodeId = null;
        if (fragment.episode != null) {
            episodeId = fragment.episode.getUuid();
        }
        if (episodeId == null && c.getCurrentEpisode() != null) {
            episodeId = c.getCurrentEpisode().getUuid();
        }

        // Truncated percentage of the duration; for example, 90000 out of 360000 gives 25.
        int progressPercent = (int) (100.0f * newProgress / duration);
        DatabaseManager.INSTANCE.episodeDb.updatePlayedState(episodeId, newProgress, progressPercent);
        
        fragment.updatePlayTime(newProgress, duration);
        fragment.seekBar.setProgress(progressPercent);
    }
} catch (Exception e) {
    e.printStackTrace();
}
}
}
