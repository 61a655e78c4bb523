// Stand-in for play-services-wearable's DataApi.DataItemResult (obfuscated name cp; not served by
// any registry): the status and data item of a putDataItem reply (bj).
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.y;

public final class cp implements y {
    private final Status status;
    private final DataItemParcelable dataItem;

    public cp(Status status, DataItemParcelable dataItem) {
        this.status = status;
        this.dataItem = dataItem;
    }
}
