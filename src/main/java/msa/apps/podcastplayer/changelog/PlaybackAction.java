/*
 * Enumerates playback commands, each with a label, a numeric code, an intent action string and an
 * icon resource id. fromCode maps a stored code back to its constant.
 */
package msa.apps.podcastplayer.changelog;

public enum PlaybackAction {
    Previous("Previous", 0,
            "podcastrepublic.playback.action.play_prev",
            2131296671),

    Rewind("Rewind", 1,
            "podcastrepublic.playback.action.rewind",
            2131296518),

    Play("Play", 2,
            "podcastrepublic.playback.action.play",
            2131296637),

    Pause("Pause", 3,
            "podcastrepublic.playback.action.pause",
            2131296632),

    Stop("Stop", 4,
            "podcastrepublic.playback.action.stop",
            2131296756),

    Forward("Forward", 5,
            "podcastrepublic.playback.action.forward",
            2131296516),

    Next("Next", 6,
            "podcastrepublic.playback.action.play_next",
            2131296604),

    /**
     * DoubleClick reuses Next's intent action and icon id, so the two differ only in label and
     * code.
     */
    DoubleClick("DoubleClick", 7,
            "podcastrepublic.playback.action.play_next",
            2131296604),

    /**
     * Codes 8 and 9 belong to no constant, so None sits at 10 and fromCode(8) falls back to Play.
     */
    None("None", 10,
            "podcastrepublic.playback.action.none",
            2131296615);


    private final int code;
    private final String label;
    private final String intentAction;
    private final int iconRes;

    PlaybackAction(String label, int code,String intentAction, int iconRes) {
        this.label = label;
        this.code = code;
        this.intentAction = intentAction;
        this.iconRes = iconRes;
    }


    /**
     * Scans values() in declaration order and returns the first match; an unknown code such as 42
     * yields Play, not None.
     */
    public static PlaybackAction fromCode(int code) {
        for (PlaybackAction action : values()) {
            if (action.getCode() == code) {
                return action;
            }
        }

        return Play;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public int getIconRes() {
        return iconRes;
    }
}
