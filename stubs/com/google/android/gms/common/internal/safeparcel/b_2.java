// Stand-in for play-services-basement SafeParcelReader.ParseException (obfuscated name b_2; not
// served by any registry): a parcel that does not follow the safe-parcel layout.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class b_2 extends RuntimeException {
    public b_2(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
