// Stand-in for play-services-wearable AmsEntityUpdateParcelable (not served by any registry): an
// iOS media update sent to a wearable listener. The stand-in holds no fields: it reads and writes
// an empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class AmsEntityUpdateParcelable extends EmptySafeParcelable {
    public static final Parcelable.Creator<AmsEntityUpdateParcelable> CREATOR = creator(AmsEntityUpdateParcelable::new, AmsEntityUpdateParcelable[]::new);
}
