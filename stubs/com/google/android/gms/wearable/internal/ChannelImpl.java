// Stand-in for play-services-wearable ChannelImpl (not served by any registry): a channel the
// service opened (in OpenChannelResponse). The stand-in holds no fields: it reads and writes an
// empty safe-parcel block.
package com.google.android.gms.wearable.internal;

import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.EmptySafeParcelable;

public final class ChannelImpl extends EmptySafeParcelable {
    public static final Parcelable.Creator<ChannelImpl> CREATOR = creator(ChannelImpl::new, ChannelImpl[]::new);
}
