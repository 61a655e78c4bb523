// Stand-in for play-services-wearable RemoveListenerRequest (not served by any registry): the
// fields its parcel form (internal/az.java) holds. a = versionCode, a() = the listener binder;
// RemoveListenerRequest(listener) is the request ah sends.
package com.google.android.gms.wearable.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class RemoveListenerRequest implements Parcelable {
    public static final Parcelable.Creator<RemoveListenerRequest> CREATOR = new az();

    public final int a;
    private final IBinder listener;

    public RemoveListenerRequest(int versionCode, IBinder listener) {
        this.a = versionCode;
        this.listener = listener;
    }

    public RemoveListenerRequest(bn listener) {
        this(1, listener.asBinder());
    }

    public IBinder a() {
        return listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        az.a(this, out, flags);
    }
}
