// Stand-in for play-services-wearable Node (obfuscated name s; not served by any registry).
package com.google.android.gms.wearable;

public class s {
    private final String id;
    private final String displayName;

    s(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
