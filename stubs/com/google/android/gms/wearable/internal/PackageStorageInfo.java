// Stand-in for play-services-wearable PackageStorageInfo (not served by any registry): the fields
// its parcel form (internal/ax.java) holds. a = versionCode, b = packageName, c = label, d =
// totalSizeBytes.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class PackageStorageInfo implements Parcelable {
    public static final Parcelable.Creator<PackageStorageInfo> CREATOR = new ax();

    public final int a;
    public final String b;
    public final String c;
    public final long d;

    public PackageStorageInfo(int versionCode, String packageName, String label, long totalSizeBytes) {
        this.a = versionCode;
        this.b = packageName;
        this.c = label;
        this.d = totalSizeBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ax.a(this, out, flags);
    }
}
