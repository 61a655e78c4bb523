/*
 * Formats seek-bar values as elapsed time by reading each value as a percentage of the fragment's
 * current duration.
 */
package msa.apps.podcastplayer.app;

import msa.apps.podcastplayer.utility.StringUtil;
import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBarFormatter;

class ProgressTextFormatter extends DiscreteSeekBarFormatter {
    final PodPlayerControlFragment fragment;

    ProgressTextFormatter(PodPlayerControlFragment podPlayerControlFragment) {
        this.fragment = podPlayerControlFragment;
    }

    /**
     * Values pass through unchanged, and the shown text comes from transformToString because
     * useStringTransform returns true.
     */
    @Override
    public int transform(int i) {
        return i;
    }

    @Override
    public boolean useStringTransform() {
        return true;
    }

    @Override
    public String transformToString(int i) {
        try {
            long currentDuration = this.fragment.getCurrentDuration();
            // Example: a duration of 200000 at value 25 gives 200000 × 0.25 = 50000, which goes to
            // formatElapsed. A duration of zero or less, or any exception, shows "--".
            return currentDuration <= 0 ? "--" : StringUtil.formatElapsed((int) (currentDuration * (i / 100.0f)));
        } catch (Exception e) {
            e.printStackTrace();
            return "--";
        }
    }
}
