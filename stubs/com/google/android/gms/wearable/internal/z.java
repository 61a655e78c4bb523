// Stand-in for play-services-wearable IWearableCallbacks.Stub (obfuscated name z; not served by any
// registry): the binder the wearable service replies through. No wearable service is served, so
// nothing calls back into it and the stand-in decodes no transactions.
package com.google.android.gms.wearable.internal;

import android.os.Binder;
import android.os.IBinder;

public abstract class z extends Binder implements y {
    public z() {
        attachInterface(this, "com.google.android.gms.wearable.internal.IWearableCallbacks");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
