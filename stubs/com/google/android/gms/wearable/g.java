// Stand-in for play-services-wearable DataApi.DataItemResult (obfuscated name g; not served by any
// registry): the result of putDataItem.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.y;

public class g implements y {
    private final k dataItem;

    g(k dataItem) {
        this.dataItem = dataItem;
    }

    public k getDataItem() {
        return dataItem;
    }
}
