// Stand-in for play-services-wearable MessageEventParcelable (not served by any registry): the
// fields its parcel form (internal/ar.java) holds. a = versionCode, c() = getRequestId, a() =
// getPath, b() = getData, d() = getSourceNodeId.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class MessageEventParcelable implements Parcelable {
    public static final Parcelable.Creator<MessageEventParcelable> CREATOR = new ar();

    public final int a;
    private final int requestId;
    private final String path;
    private final byte[] data;
    private final String sourceNodeId;

    public MessageEventParcelable(int versionCode, int requestId, String path, byte[] data, String sourceNodeId) {
        this.a = versionCode;
        this.requestId = requestId;
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
    }

    public String a() {
        return path;
    }

    public byte[] b() {
        return data;
    }

    public int c() {
        return requestId;
    }

    public String d() {
        return sourceNodeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ar.a(this, out, flags);
    }
}
