package msa.apps.podcastplayer.model2.chapters;

/**
 * A chapter read from the file's ID3 tags.
 */
public class Id3Chapter extends Chapter {

    public Id3Chapter() {
    }

    @Override
    public ChapterType getType() {
        return ChapterType.ID3Chapter;
    }
}
