// Stand-in for play-services-wearable SendMessageResponse (not served by any registry): the fields
// its parcel form (internal/bb.java) holds. a = versionCode, b = statusCode, c = requestId.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class SendMessageResponse implements Parcelable {
    public static final Parcelable.Creator<SendMessageResponse> CREATOR = new bb();

    public final int a;
    public final int b;
    public final int c;

    public SendMessageResponse(int versionCode, int statusCode, int requestId) {
        this.a = versionCode;
        this.b = statusCode;
        this.c = requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        bb.a(this, out, flags);
    }
}
