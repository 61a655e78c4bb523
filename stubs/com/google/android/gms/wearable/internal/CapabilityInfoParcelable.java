// Stand-in for play-services-wearable CapabilityInfoParcelable (not served by any registry): a
// capability change sent to a wearable listener. The stand-in holds no fields: it reads and writes
// an empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.c_2;

public final class CapabilityInfoParcelable implements Parcelable {
    public static final Parcelable.Creator<CapabilityInfoParcelable> CREATOR = new Parcelable.Creator<CapabilityInfoParcelable>() {
        @Override
        public CapabilityInfoParcelable createFromParcel(Parcel in) {
            in.setDataPosition(a_2.b(in));
            return new CapabilityInfoParcelable();
        }

        @Override
        public CapabilityInfoParcelable[] newArray(int size) {
            return new CapabilityInfoParcelable[size];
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
