// Stand-in for play-services-wearable NodeParcelable (not served by any registry): the fields its
// parcel form (internal/av.java) holds. a = versionCode, a() = getId, b() = getDisplayName, c() =
// the hop count, d() = isNearby.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class NodeParcelable implements Parcelable {
    public static final Parcelable.Creator<NodeParcelable> CREATOR = new av();

    public final int a;
    private final String id;
    private final String displayName;
    private final int hopCount;
    private final boolean nearby;

    public NodeParcelable(int versionCode, String id, String displayName, int hopCount, boolean nearby) {
        this.a = versionCode;
        this.id = id;
        this.displayName = displayName;
        this.hopCount = hopCount;
        this.nearby = nearby;
    }

    public String a() {
        return id;
    }

    public String b() {
        return displayName;
    }

    public int c() {
        return hopCount;
    }

    public boolean d() {
        return nearby;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        av.a(this, out, flags);
    }
}
