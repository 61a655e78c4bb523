// Stand-in for play-services-wearable NodeApi (obfuscated name t; not served by any registry),
// backed by the stand-in watch: a(client, listener) = addListener (which hears of the watch at
// once), b(client, listener) = removeListener. Wearable.NodeApi (w.d) is this one;
// internal/as.java is the library's own.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.q;

public class StandInNodeApi implements t {
    @Override
    public com.google.android.gms.common.api.u a(q client, u listener) {
        synchronized (StandInWearNode.INSTANCE) {
            StandInWearNode.INSTANCE.nodeListeners.add(listener);
        }
        listener.a(StandInWearNode.INSTANCE.getNode());
        return new com.google.android.gms.common.api.u(null);
    }

    @Override
    public com.google.android.gms.common.api.u b(q client, u listener) {
        synchronized (StandInWearNode.INSTANCE) {
            StandInWearNode.INSTANCE.nodeListeners.remove(listener);
        }
        return new com.google.android.gms.common.api.u(null);
    }
}
