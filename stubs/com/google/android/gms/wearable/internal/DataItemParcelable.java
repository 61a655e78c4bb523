// Stand-in for play-services-wearable DataItemParcelable (not served by any registry): a data item
// the service put (in PutDataResponse). The stand-in holds no fields: it reads and writes an empty
// safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class DataItemParcelable extends EmptySafeParcelable {
    public static final Parcelable.Creator<DataItemParcelable> CREATOR = creator(DataItemParcelable::new, DataItemParcelable[]::new);
}
