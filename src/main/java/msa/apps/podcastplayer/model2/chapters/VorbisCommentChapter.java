package msa.apps.podcastplayer.model2.chapters;

/**
 * A chapter read from the file's Vorbis comments.
 */
public class VorbisCommentChapter extends Chapter {

    public VorbisCommentChapter() {
    }

    @Override
    public ChapterType getType() {
        return ChapterType.VorbisComment;
    }
}
