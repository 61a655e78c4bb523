// Stand-in for play-services-wearable DataItemParcelable (not served by any registry): a data item
// the service put (in PutDataResponse). The stand-in holds no fields: it reads and writes an empty
// safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.c_2;

public final class DataItemParcelable implements Parcelable {
    public static final Parcelable.Creator<DataItemParcelable> CREATOR = new Parcelable.Creator<DataItemParcelable>() {
        @Override
        public DataItemParcelable createFromParcel(Parcel in) {
            in.setDataPosition(a_2.b(in));
            return new DataItemParcelable();
        }

        @Override
        public DataItemParcelable[] newArray(int size) {
            return new DataItemParcelable[size];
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
