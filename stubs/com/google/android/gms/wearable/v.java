// Stand-in for play-services-wearable PutDataMapRequest (obfuscated name v; not served by any
// registry): static a(path) = create, a() = getDataMap, b() = asPutDataRequest.
package com.google.android.gms.wearable;

public class v {
    private final String path;
    private final m dataMap = new m();

    private v(String path) {
        this.path = path;
    }

    public static v a(String path) {
        return new v(path);
    }

    public m a() {
        return dataMap;
    }

    public PutDataRequest b() {
        return new PutDataRequest(path, dataMap.copy());
    }
}
