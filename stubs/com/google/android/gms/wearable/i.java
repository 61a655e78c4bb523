// Stand-in for play-services-wearable DataEvent (obfuscated name i; not served by any registry):
// c() = getType, b() = getDataItem.
package com.google.android.gms.wearable;

public class i {
    public static final int TYPE_CHANGED = 1;
    public static final int TYPE_DELETED = 2;

    private final int type;
    private final k dataItem;

    i(int type, k dataItem) {
        this.type = type;
        this.dataItem = dataItem;
    }

    public int c() {
        return type;
    }

    public k b() {
        return dataItem;
    }
}
