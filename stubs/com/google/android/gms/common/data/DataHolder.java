// Stand-in for play-services-base DataHolder (not served by any registry): the rows of data items a
// wearable listener is sent. The stand-in holds no rows: it reads and writes an empty safe-parcel
// block.
package com.google.android.gms.common.data;

import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class DataHolder extends EmptySafeParcelable {
    public static final Parcelable.Creator<DataHolder> CREATOR = creator(DataHolder::new, DataHolder[]::new);
}
