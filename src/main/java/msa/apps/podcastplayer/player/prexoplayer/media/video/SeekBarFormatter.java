/*
 * Turns a seek bar value into an elapsed-time label, treating the value as thousandths of the
 * controller's duration.
 */
package msa.apps.podcastplayer.player.prexoplayer.media.video;

import msa.apps.podcastplayer.ui.discreteseekbar.DiscreteSeekBarFormatter;
import msa.apps.podcastplayer.utility.StringUtil;

class SeekBarFormatter extends DiscreteSeekBarFormatter {
    final VideoMediaController controller;

    SeekBarFormatter(VideoMediaController owner) {
        this.controller = owner;
    }

    @Override
    public String transformToString(int value) {
        // Example: value 250 with duration 200000 gives 50000 before formatting. The float math
        // stops integer division from truncating 250/1000 to zero.
        return StringUtil.formatElapsed((int) (((float) value) / 1000.0f * ((float) this.controller.duration)));
    }

    @Override
    public boolean useStringTransform() {
        return true;
    }

    @Override
    public int transform(int value) {
        return value;
    }
}
