package msa.apps.podcastplayer.ui.tagview;

/**
 * Told of a tag the user deleted from a TagView, with the position it had.
 */
public interface TagRemoveListener {

    void onTagRemoved(Tag tag, int position);
}
