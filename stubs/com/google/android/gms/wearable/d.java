// Stand-in for play-services-wearable DataApi (obfuscated name d; not served by any registry),
// backed by the stand-in watch: a(client, listener)/b(client, listener) = add/removeListener,
// a(client, request) = putDataItem.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.q;

public class d {
    public com.google.android.gms.common.api.u a(q client, e listener) {
        synchronized (StandInWearNode.INSTANCE) {
            StandInWearNode.INSTANCE.dataListeners.add(listener);
        }
        return new com.google.android.gms.common.api.u(null);
    }

    public com.google.android.gms.common.api.u b(q client, e listener) {
        synchronized (StandInWearNode.INSTANCE) {
            StandInWearNode.INSTANCE.dataListeners.remove(listener);
        }
        return new com.google.android.gms.common.api.u(null);
    }

    public com.google.android.gms.common.api.u a(q client, PutDataRequest request) {
        return new com.google.android.gms.common.api.u(StandInWearNode.INSTANCE.put(request));
    }
}
