// Stand-in for play-services-wearable MessageEvent (obfuscated name r; not served by any
// registry): a() = getPath, b() = getData.
package com.google.android.gms.wearable;

public class r {
    private final String path;
    private final byte[] data;
    private final String sourceNodeId;

    r(String path, byte[] data, String sourceNodeId) {
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
    }

    public String a() {
        return path;
    }

    public byte[] b() {
        return data;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }
}
