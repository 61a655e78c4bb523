/*
 * Pairs an untyped collection of items with a flag saying whether the collection is complete; both
 * are fixed at construction.
 */
package msa.apps.podcastplayer.f;

import java.util.Collection;

public class CollectionResult {
    private final boolean complete;
    private final java.util.Collection items;

    public CollectionResult(boolean complete, java.util.Collection items) {
        this.complete = complete;
        this.items = items;
    }

    public boolean isComplete() {
        return complete;
    }

    public Collection getItems() {
        return items;
    }
}
