// Stand-in for play-services-wearable Asset (not served by any registry): a(bytes) =
// createFromBytes.
package com.google.android.gms.wearable;

public final class Asset {
    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset a(byte[] data) {
        return new Asset(data);
    }

    public byte[] getData() {
        return data;
    }
}
