// Stand-in for play-services-wearable CapabilityInfoParcelable (not served by any registry): a
// capability change sent to a wearable listener. The stand-in holds no fields: it reads and writes
// an empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class CapabilityInfoParcelable extends EmptySafeParcelable {
    public static final Parcelable.Creator<CapabilityInfoParcelable> CREATOR = creator(CapabilityInfoParcelable::new, CapabilityInfoParcelable[]::new);
}
