/*
 * Three-way lock screen setting coded 0 to 2; fromValue returns SYSTEM_DEFAULT when no code
 * matches, e.g. 3.
 */
package msa.apps.podcastplayer.model;

public enum LockScreenMode {

    SYSTEM_DEFAULT(0),
    ON(1),
    OFF(2);

    LockScreenMode(final int v){
        this.value = v;
    }

    private int value;

    public static LockScreenMode fromValue(final int v) {
        for (LockScreenMode fm: LockScreenMode.values()) {
            if (fm.getValue() == v) {
                return fm;
            }
        }
        return LockScreenMode.SYSTEM_DEFAULT;
    }

    public int getValue() {return this.value;}
}
