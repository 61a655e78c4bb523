// Stand-in for play-services-wearable ChannelEventParcelable (not served by any registry): a
// channel event sent to a wearable listener. The stand-in holds no fields: it reads and writes an
// empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class ChannelEventParcelable extends EmptySafeParcelable {
    public static final Parcelable.Creator<ChannelEventParcelable> CREATOR = creator(ChannelEventParcelable::new, ChannelEventParcelable[]::new);
}
