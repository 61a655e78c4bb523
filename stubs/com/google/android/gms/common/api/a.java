// Stand-in for play-services-base Api (obfuscated name a; not served by any registry): names an
// API a client is built for, such as Wearable.API.
package com.google.android.gms.common.api;

public final class a {
    private final String name;

    public a(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
