// Stand-in for play-services-basement SafeParcelWriter (obfuscated name c_2; not served by any
// registry), for the wearable parcel writers: a(parcel) = beginObjectHeader (returns the start),
// a(parcel, start) = finishObjectHeader, a(parcel, id, value[, writeNull]) = writeInt/Long/
// Boolean/String/ByteArray/IBinder, a(parcel, id, parcelable, flags, writeNull) =
// writeParcelable, b(parcel, id, list, writeNull) = writeTypedList. The layout is the one a_2
// reads.
package com.google.android.gms.common.internal.safeparcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Holds only the writers that the wearable parcels call. The public SafeParcelWriter also writes
 * floats, doubles, bundles, string lists and more. A parcelable that needs one of those field
 * types cannot be written through this stub.
 */
public final class c_2 {
    private static final int OBJECT_HEADER = 20293;

    private c_2() {
    }

    private static void header(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finish(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static int a(Parcel parcel) {
        return begin(parcel, OBJECT_HEADER);
    }

    public static void a(Parcel parcel, int start) {
        finish(parcel, start);
    }

    public static void a(Parcel parcel, int id, int value) {
        header(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void a(Parcel parcel, int id, long value) {
        header(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void a(Parcel parcel, int id, boolean value) {
        header(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void a(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                header(parcel, id, 0);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeString(value);
        finish(parcel, start);
    }

    public static void a(Parcel parcel, int id, byte[] value, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                header(parcel, id, 0);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeByteArray(value);
        finish(parcel, start);
    }

    public static void a(Parcel parcel, int id, IBinder value, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                header(parcel, id, 0);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeStrongBinder(value);
        finish(parcel, start);
    }

    public static void a(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull)
                header(parcel, id, 0);
            return;
        }
        int start = begin(parcel, id);
        value.writeToParcel(parcel, flags);
        finish(parcel, start);
    }

    public static <T extends Parcelable> void b(Parcel parcel, int id, List<T> list, boolean writeNull) {
        if (list == null) {
            if (writeNull)
                header(parcel, id, 0);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeTypedList(list);
        finish(parcel, start);
    }
}
