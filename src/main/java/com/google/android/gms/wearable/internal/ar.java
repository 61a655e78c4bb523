/*
 * Serializes MessageEventParcelable as a tagged field sequence and reads it back. Writing stores
 * the version, c(), a(), b() and d() as fields 1 to 5 between a header that c_2 opens and closes.
 * Reading walks field headers up to the recorded end, keeps each value by its id, and passes them
 * to the constructor.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a_2;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.c_2;

public class ar implements Parcelable.Creator {
    static void a(MessageEventParcelable messageEventParcelable, Parcel parcel, int flags) {
        int start = c_2.a(parcel);
        c_2.a(parcel, 1, messageEventParcelable.a);
        c_2.a(parcel, 2, messageEventParcelable.c());
        c_2.a(parcel, 3, messageEventParcelable.a(), false);
        c_2.a(parcel, 4, messageEventParcelable.b(), false);
        c_2.a(parcel, 5, messageEventParcelable.d(), false);
        c_2.a(parcel, start);
    }

    public MessageEventParcelable a(Parcel parcel) {
        int intValue = 0;
        byte[] bytes = null;
        int end = a_2.b(parcel);
        String secondString = null;
        String firstString = null;
        int versionCode = 0;
        // Fields are matched by id rather than position, so their order in the parcel does not
        // matter, and an absent field keeps its default of 0 or null.
        while (parcel.dataPosition() < end) {
            int header = a_2.a(parcel);
            switch (a_2.a(header)) {
                case 1:
                    versionCode = a_2.e(parcel, header);
                    break;
                case 2:
                    intValue = a_2.e(parcel, header);
                    break;
                case 3:
                    firstString = a_2.l(parcel, header);
                    break;
                case 4:
                    bytes = a_2.o(parcel, header);
                    break;
                case 5:
                    secondString = a_2.l(parcel, header);
                    break;
                default:
                    // Unknown ids are handed to a_2.b and ignored, so a parcel carrying extra
                    // fields still yields an object.
                    a_2.b(parcel, header);
                    break;
            }
        }
        // Ending anywhere other than exactly at end means the reads ran past the declared size,
        // which raises b_2.
        if (parcel.dataPosition() == end) {
            return new MessageEventParcelable(versionCode, intValue, firstString, bytes, secondString);
        }
        throw new b_2(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
    }

    public MessageEventParcelable[] a(int size) {
        return new MessageEventParcelable[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return a(size);
    }
}
