// Stand-in for play-services-wearable AncsNotificationParcelable (not served by any registry): an
// iOS notification sent to a wearable listener. The stand-in holds no fields: it reads and writes
// an empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class AncsNotificationParcelable extends EmptySafeParcelable {
    public static final Parcelable.Creator<AncsNotificationParcelable> CREATOR = creator(AncsNotificationParcelable::new, AncsNotificationParcelable[]::new);
}
