package msa.apps.podcastplayer.ui.discreteseekbar;

/**
 * Turns a DiscreteSeekBar's progress into the value its indicator shows: a number from transform,
 * or, when useStringTransform is true, the text of transformToString.
 */
public abstract class DiscreteSeekBarFormatter {

    public abstract int transform(int value);

    public String transformToString(int value) {
        return String.valueOf(value);
    }

    public boolean useStringTransform() {
        return false;
    }
}
