// Stand-in for play-services-wearable OpenChannelResponse (not served by any registry): the fields
// its parcel form (internal/aw.java) holds. a = versionCode, b = statusCode, c = the channel.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class OpenChannelResponse implements Parcelable {
    public static final Parcelable.Creator<OpenChannelResponse> CREATOR = new aw();

    public final int a;
    public final int b;
    public final ChannelImpl c;

    public OpenChannelResponse(int versionCode, int statusCode, ChannelImpl channel) {
        this.a = versionCode;
        this.b = statusCode;
        this.c = channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        aw.a(this, out, flags);
    }
}
