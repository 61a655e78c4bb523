/*
 * Pairs an episode filter with the kind of change it went through; both are fixed at construction
 * and returned by getters.
 */
package msa.apps.podcastplayer.f;

public class ItemEvent {
    private final ChangeType event;
    private final msa.apps.podcastplayer.model2.EpisodeFilter item;

    public ItemEvent(msa.apps.podcastplayer.model2.EpisodeFilter item, ChangeType event) {
        this.item = item;
        this.event = event;
    }

    public msa.apps.podcastplayer.model2.EpisodeFilter getItem() {
        return item;
    }

    public ChangeType getEvent() {
        return event;
    }
}
