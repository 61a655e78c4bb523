/*
 * Wraps a single Podcast that is fixed at construction and returned unchanged by getItem.
 */
package msa.apps.podcastplayer.f;

public class EntityHolder {
    private final msa.apps.podcastplayer.model.Podcast item;

    public EntityHolder(msa.apps.podcastplayer.model.Podcast item) {
        this.item = item;
    }

    public msa.apps.podcastplayer.model.Podcast getItem() {
        return item;
    }
}
