/*
 * Three-state setting stored as code 0, 1 or 2; fromCode maps any other code to SYSTEM_DEFAULT,
 * and getValue returns the same code as getCode.
 */
package msa.apps.podcastplayer.model;

public enum ToggleSetting {
    SYSTEM_DEFAULT(0),
    ON(1),
    OFF(2);
    private int code;

    private ToggleSetting(int code) {
        this.code = code;
    }

    public static ToggleSetting fromCode(int code) {
         for (ToggleSetting parseMode : ToggleSetting.values()) {
         if (parseMode.getCode() == code) {
         return parseMode;
         }
         }
         return SYSTEM_DEFAULT;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return getCode();
    }
}
