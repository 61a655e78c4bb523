// Stand-in for play-services-wearable AncsNotificationParcelable (not served by any registry): an
// iOS notification sent to a wearable listener. The stand-in holds no fields: it reads and writes
// an empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.c_2;

public final class AncsNotificationParcelable implements Parcelable {
    public static final Parcelable.Creator<AncsNotificationParcelable> CREATOR = new Parcelable.Creator<AncsNotificationParcelable>() {
        @Override
        public AncsNotificationParcelable createFromParcel(Parcel in) {
            in.setDataPosition(a_2.b(in));
            return new AncsNotificationParcelable();
        }

        @Override
        public AncsNotificationParcelable[] newArray(int size) {
            return new AncsNotificationParcelable[size];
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
