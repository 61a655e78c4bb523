package msa.apps.podcastplayer.ui.discreteseekbar;

/**
 * Told of a DiscreteSeekBar's progress changes (fromUser for those a drag makes) and of the start
 * and end of each drag.
 */
public interface DiscreteSeekBarListener {

    void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

    void onStartTrackingTouch(DiscreteSeekBar seekBar);

    void onStopTrackingTouch(DiscreteSeekBar seekBar);
}
