/*
 * Maps stored integer codes to audio focus modes. There is no code 3, so 3, like any other
 * unmatched code, falls back to Duck.
 */
package msa.apps.podcastplayer.player.settings;

public enum AudioFocusMode {
    Duck(0), Pause(1), Rewind(2), KeepPlayNormal(4);

    AudioFocusMode(int code) {
        this.code = code;
    }

    private int code;

    public static AudioFocusMode fromCode(int code) {
        for (AudioFocusMode mode : AudioFocusMode.values()) {
            if (mode.getCode() == code)
                return mode;
        }
        return Duck;
    }

    public int getCode() {
        return code;
    }
}
