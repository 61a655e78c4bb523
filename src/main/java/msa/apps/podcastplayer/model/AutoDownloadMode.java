/*
 * Three-way auto-download setting with integer codes 0 to 2; fromValue scans for a matching code
 * and falls back to SYSTEM_DEFAULT for unknown input such as 7.
 */
package msa.apps.podcastplayer.model;

public enum  AutoDownloadMode {
    SYSTEM_DEFAULT(0),
    ON(1),
    OFF(2);

    AutoDownloadMode(final int v){
        this.value = v;
    }

    private int value;

    public static AutoDownloadMode fromValue(final int v) {
        for (AutoDownloadMode fm: AutoDownloadMode.values()) {
            if (fm.getValue() == v) {
                return fm;
            }
        }
        return AutoDownloadMode.SYSTEM_DEFAULT;
    }

    public int getValue() {return this.value;}
}
