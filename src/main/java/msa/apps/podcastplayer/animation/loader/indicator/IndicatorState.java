package msa.apps.podcastplayer.animation.loader.indicator;

/**
 * An indicator whose animated values sit in indexed int and float slots, filled by
 * IndexedIntUpdater and IndexedFloatUpdater.
 */
public abstract class IndicatorState extends IndicatorBase {

    int[] intValues;
    float[] floatValues;

    protected IndicatorState(int intCount, int floatCount) {
        intValues = new int[intCount];
        floatValues = new float[floatCount];
    }
}
