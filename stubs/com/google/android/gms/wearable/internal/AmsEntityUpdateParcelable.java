// Stand-in for play-services-wearable AmsEntityUpdateParcelable (not served by any registry): an
// iOS media update sent to a wearable listener. The stand-in holds no fields: it reads and writes
// an empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.c_2;

public final class AmsEntityUpdateParcelable implements Parcelable {
    public static final Parcelable.Creator<AmsEntityUpdateParcelable> CREATOR = new Parcelable.Creator<AmsEntityUpdateParcelable>() {
        @Override
        public AmsEntityUpdateParcelable createFromParcel(Parcel in) {
            in.setDataPosition(a_2.b(in));
            return new AmsEntityUpdateParcelable();
        }

        @Override
        public AmsEntityUpdateParcelable[] newArray(int size) {
            return new AmsEntityUpdateParcelable[size];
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
