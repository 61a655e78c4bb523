/*
 * Seek-bar listener that treats the bar's value as a percentage of the duration captured when a
 * drag starts. While audio is playing it seeks the controller directly. Otherwise it redraws the
 * time label and, when the drag ends, saves the new position for the episode.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBar;
import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBarListener;

class PlayerSeekBarListener implements DiscreteSeekBarListener {
private final PodPlayerControlFragment fragment;
/**
 * Holds the duration read at touch start. It is -1 until the first drag begins, and the
 * non-playing paths return early while it is not positive.
 */
private long lastDuration;

PlayerSeekBarListener(PodPlayerControlFragment fragment) {
this.fragment = fragment;
lastDuration = -1;
}

@Override
public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
try {
    PlaybackController2 c = PlaybackController2.getInstance();
    int progress = seekBar.getProgress();
    // For example, a progress of 25 with lastDuration 200000 gives 50000.
    int newProgress = (int) (progress / 100f * lastDuration);
    if (c.isActivelyPlaying()) {
        c.setAudioStream(newProgress);
        return;
    }

    if (lastDuration <= 0)
        return;

    String episodeId = null;
    if (fragment.episode != null) {
        episodeId = fragment.episode.getUuid();
    }
    if (episodeId == null && c.getCurrentEpisode() != null) {
        episodeId = c.getCurrentEpisode().getUuid();
    }

    // Saves the position together with the bar's percentage. episodeId can still be null when
    // neither the fragment nor the controller has an episode.
    DatabaseManager.INSTANCE.episodeDb.updatePlayedState(episodeId, newProgress, progress);
    
    fragment.updatePlayTime(newProgress, lastDuration);
} catch (Exception e) {
    e.printStackTrace();
}
}

@Override
public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
// Changes set from code are ignored, so redrawing the bar does not cause a seek.
if (!fromUser)
    return;

try {

    PlaybackController2 c = PlaybackController2.getInstance();
    int newProgress = (int) (value / 100f * lastDuration);
    if (c.isActivelyPlaying()) {
        c.setAudioStream(newProgress);
        return;
    }
    if (lastDuration <= 0)
        return;

    fragment.updatePlayTime(newProgress, lastDuration);
} catch (Exception e) {
    e.printStackTrace();
}
}

@Override
public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
try {
    lastDuration = fragment.getCurrentDuration();
} catch (Exception e) {
    e.printStackTrace();
}
}
}
