/*
 * Three-way auto-play setting coded 0 to 2; fromValue returns the matching constant and falls back
 * to SYSTEM_DEFAULT, e.g. for -1.
 */
package msa.apps.podcastplayer.model;

public enum  AutoPlayMode {
    SYSTEM_DEFAULT(0),
    ON(1),
    OFF(2);

    AutoPlayMode(final int v){
        this.value = v;
    }

    private int value;

    public static AutoPlayMode fromValue(final int v) {
        for (AutoPlayMode fm: AutoPlayMode.values()) {
            if (fm.getValue() == v) {
                return fm;
            }
        }
        return AutoPlayMode.SYSTEM_DEFAULT;
    }

    public int getValue() {return this.value;}
}
