// Stand-in for play-services-wearable DataEventBuffer (obfuscated name j; not served by any
// registry): c() = release.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class j implements Iterable<i> {
    private final List<i> events;

    j(List<i> events) {
        this.events = new ArrayList<>(events);
    }

    @Override
    public Iterator<i> iterator() {
        return events.iterator();
    }

    public void c() {
        events.clear();
    }
}
