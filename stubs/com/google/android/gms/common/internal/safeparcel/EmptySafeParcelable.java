// Stand-in support for play-services (not served by any registry): the base of the stand-in
// parcelables that hold no fields; each reads and writes an empty safe-parcel block.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.IntFunction;
import java.util.function.Supplier;

public abstract class EmptySafeParcelable implements Parcelable {

    /** The CREATOR of such a parcelable: skips its block and makes a new one. */
    public static <T extends EmptySafeParcelable> Parcelable.Creator<T> creator(Supplier<T> create,
            IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                in.setDataPosition(a_2.b(in));
                return create.get();
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        c_2.a(out, c_2.a(out));
    }
}
