/*
 * Pairs a name with an untyped list; both fields are package-private, so code in the same package
 * can read them directly.
 */
package msa.apps.podcastplayer.f;

import java.util.List;

public class NamedList {
    final List items;

    final String name;

    public NamedList(String name, List items) {
        this.items = items;
        this.name = name;
    }

    public List getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

}
