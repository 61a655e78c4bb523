// Stand-in for play-services-wearable PutDataResponse (not served by any registry): the fields its
// parcel form (internal/ay.java) holds. a = versionCode, b = statusCode, c = the data item.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class PutDataResponse implements Parcelable {
    public static final Parcelable.Creator<PutDataResponse> CREATOR = new ay();

    public final int a;
    public final int b;
    public final DataItemParcelable c;

    public PutDataResponse(int versionCode, int statusCode, DataItemParcelable dataItem) {
        this.a = versionCode;
        this.b = statusCode;
        this.c = dataItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ay.a(this, out, flags);
    }
}
