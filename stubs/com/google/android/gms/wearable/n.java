// Stand-in for play-services-wearable DataMapItem (obfuscated name n; not served by any
// registry): static a(item) = fromDataItem, a() = getDataMap.
package com.google.android.gms.wearable;

public class n {
    private final m dataMap;

    private n(m dataMap) {
        this.dataMap = dataMap;
    }

    public static n a(k dataItem) {
        return new n(dataItem.getDataMap());
    }

    public m a() {
        return dataMap;
    }
}
