// Stand-in for play-services-wearable ChannelEventParcelable (not served by any registry): a
// channel event sent to a wearable listener. The stand-in holds no fields: it reads and writes an
// empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.c_2;

public final class ChannelEventParcelable implements Parcelable {
    public static final Parcelable.Creator<ChannelEventParcelable> CREATOR = new Parcelable.Creator<ChannelEventParcelable>() {
        @Override
        public ChannelEventParcelable createFromParcel(Parcel in) {
            in.setDataPosition(a_2.b(in));
            return new ChannelEventParcelable();
        }

        @Override
        public ChannelEventParcelable[] newArray(int size) {
            return new ChannelEventParcelable[size];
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
