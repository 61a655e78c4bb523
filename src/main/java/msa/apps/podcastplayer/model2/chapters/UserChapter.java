/*
 * The user-made chapter kind: getType gives UserChapter, and toJson writes that type's value.
 */
package msa.apps.podcastplayer.model2.chapters;

/**
 * A chapter added by the user.
 */
public class UserChapter extends Chapter {

    public UserChapter() {
    }

    public UserChapter(long position, String title) {
        super(position, title);
    }

    @Override
    public ChapterType getType() {
        return ChapterType.UserChapter;
    }
}
