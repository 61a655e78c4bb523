package msa.apps.podcastplayer.ui.tagview;

/**
 * One tag shown by a TagView.
 */
public class Tag {

    public final String text;

    public Tag(String text) {
        this.text = text;
    }
}
