// Stand-in for play-services-basement SafeParcelReader (obfuscated name a_2; not served by any
// registry), for the wearable parcel readers: a(parcel) = readHeader, a(header) = getFieldId,
// b(parcel) = validateObjectHeader (returns the end position), b(parcel, header) =
// skipUnknownField, c/e/g = readBoolean/readInt/readLong, l/m/o = createString/readIBinder/
// createByteArray, a(parcel, header, creator) = createParcelable, c(parcel, header, creator) =
// createTypedList. A field header is (size << 16) | id, or 0xFFFF in the size half with the size
// in the next int.
package com.google.android.gms.common.internal.safeparcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds only the readers that the wearable parcels call. The public SafeParcelReader also reads
 * floats, doubles, bundles, string lists and more. Those field types have no reader here, so a
 * parcel that holds them can only be passed over with b(parcel, header), which skips by the
 * field's size.
 */
public final class a_2 {
    private static final int OBJECT_HEADER = 20293;

    private a_2() {
    }

    public static int a(Parcel parcel) {
        return parcel.readInt();
    }

    public static int a(int header) {
        return header & 0xFFFF;
    }

    private static int size(Parcel parcel, int header) {
        if ((header & 0xFFFF0000) != 0xFFFF0000)
            return (header >> 16) & 0xFFFF;
        return parcel.readInt();
    }

    private static void expectSize(Parcel parcel, int header, int expected) {
        int size = size(parcel, header);
        if (size != expected)
            throw new b_2("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")", parcel);
    }

    public static int b(Parcel parcel) {
        int header = a(parcel);
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (a(header) != OBJECT_HEADER)
            throw new b_2("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        int end = start + size;
        if (end < start || end > parcel.dataSize())
            throw new b_2("Size read is invalid start=" + start + " end=" + end, parcel);
        return end;
    }

    public static void b(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static boolean c(Parcel parcel, int header) {
        expectSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static int e(Parcel parcel, int header) {
        expectSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long g(Parcel parcel, int header) {
        expectSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static String l(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0)
            return null;
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static IBinder m(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0)
            return null;
        IBinder value = parcel.readStrongBinder();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static byte[] o(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0)
            return null;
        byte[] value = parcel.createByteArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0)
            return null;
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> ArrayList<T> c(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0)
            return null;
        ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(start + size);
        return value;
    }
}
