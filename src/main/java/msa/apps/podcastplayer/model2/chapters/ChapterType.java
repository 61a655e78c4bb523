package msa.apps.podcastplayer.model2.chapters;

/**
 * Where a chapter comes from: added by the user, or read from the media file's ID3 or Vorbis
 * comment tags.
 */
public enum ChapterType {
    UserChapter(0),
    ID3Chapter(1),
    VorbisComment(2);

    private final int value;

    ChapterType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give null.
     */
    public static ChapterType fromValue(int value) {
        for (ChapterType type : values()) {
            if (type.value == value)
                return type;
        }
        return null;
    }
}
