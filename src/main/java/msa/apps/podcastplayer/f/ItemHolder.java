/*
 * Wraps a single Podcast, and getItem and getPodcast both return the same stored reference.
 */
package msa.apps.podcastplayer.f;

public class ItemHolder {
    private final msa.apps.podcastplayer.model.Podcast item;

    public ItemHolder(msa.apps.podcastplayer.model.Podcast item) {
        this.item = item;
    }

    public msa.apps.podcastplayer.model.Podcast getItem() {
        return item;
    }

    public msa.apps.podcastplayer.model.Podcast getPodcast() {
        return item;
    }
}
