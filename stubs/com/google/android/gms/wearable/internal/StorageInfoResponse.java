// Stand-in for play-services-wearable StorageInfoResponse (not served by any registry): the fields
// its parcel form (internal/bd.java) holds. a = versionCode, b = statusCode, c = totalSizeBytes,
// d = the packages' storage.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class StorageInfoResponse implements Parcelable {
    public static final Parcelable.Creator<StorageInfoResponse> CREATOR = new bd();

    public final int a;
    public final int b;
    public final long c;
    public final List<PackageStorageInfo> d;

    public StorageInfoResponse(int versionCode, int statusCode, long totalSizeBytes, List<PackageStorageInfo> packageStorageInfo) {
        this.a = versionCode;
        this.b = statusCode;
        this.c = totalSizeBytes;
        this.d = packageStorageInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        bd.a(this, out, flags);
    }
}
