// Stand-in for play-services-wearable MessageApi (obfuscated name o; not served by any registry),
// backed by the stand-in watch: a(client, listener)/b(client, listener) = add/removeListener.
// Wearable.MessageApi (w.c) is this one; internal/ak.java is the library's own.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.q;

public class StandInMessageApi implements o {
    @Override
    public com.google.android.gms.common.api.u a(q client, p listener) {
        synchronized (StandInWearNode.INSTANCE) {
            StandInWearNode.INSTANCE.messageListeners.add(listener);
        }
        return new com.google.android.gms.common.api.u(null);
    }

    @Override
    public com.google.android.gms.common.api.u b(q client, p listener) {
        synchronized (StandInWearNode.INSTANCE) {
            StandInWearNode.INSTANCE.messageListeners.remove(listener);
        }
        return new com.google.android.gms.common.api.u(null);
    }
}
