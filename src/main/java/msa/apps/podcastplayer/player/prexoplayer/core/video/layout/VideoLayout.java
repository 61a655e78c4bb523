package msa.apps.podcastplayer.player.prexoplayer.core.video.layout;

/**
 * How the video fills the player view. Stored as its int value; unknown values read back as
 * VIDEO_LAYOUT_AUTO_FIT.
 */
public enum VideoLayout {
    VIDEO_LAYOUT_ORIGIN(0),
    VIDEO_LAYOUT_AUTO_FIT(1),
    VIDEO_LAYOUT_STRETCH(2),
    VIDEO_LAYOUT_FIT_WIDTH(3),
    VIDEO_LAYOUT_FIT_HEIGHT(4);

    private final int value;

    VideoLayout(int value) {
        this.value = value;
    }

    public static VideoLayout fromValue(int value) {
        for (VideoLayout layout : values()) {
            if (layout.value == value)
                return layout;
        }
        return VIDEO_LAYOUT_AUTO_FIT;
    }

    public int getValue() {
        return value;
    }
}
