// Stand-in for play-services-wearable ChannelImpl (not served by any registry): a channel the
// service opened (in OpenChannelResponse). The stand-in holds no fields: it reads and writes an
// empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.c_2;

public final class ChannelImpl implements Parcelable {
    public static final Parcelable.Creator<ChannelImpl> CREATOR = new Parcelable.Creator<ChannelImpl>() {
        @Override
        public ChannelImpl createFromParcel(Parcel in) {
            in.setDataPosition(a_2.b(in));
            return new ChannelImpl();
        }

        @Override
        public ChannelImpl[] newArray(int size) {
            return new ChannelImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        c_2.a(out, c_2.a(out));
    }
}
