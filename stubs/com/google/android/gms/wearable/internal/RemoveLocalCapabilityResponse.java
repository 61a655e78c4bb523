// Stand-in for play-services-wearable RemoveLocalCapabilityResponse (not served by any registry):
// the fields its parcel form (internal/ba.java) holds. a = versionCode, b = statusCode.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class RemoveLocalCapabilityResponse implements Parcelable {
    public static final Parcelable.Creator<RemoveLocalCapabilityResponse> CREATOR = new ba();

    public final int a;
    public final int b;

    public RemoveLocalCapabilityResponse(int versionCode, int statusCode) {
        this.a = versionCode;
        this.b = statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ba.a(this, out, flags);
    }
}
