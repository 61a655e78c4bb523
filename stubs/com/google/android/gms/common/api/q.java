// Stand-in for play-services-base GoogleApiClient (obfuscated name q; not served by any
// registry), built by r. The stand-in connects at once: b() = connect calls the connection
// callbacks' onConnected, c() = disconnect, d() = isConnected. For the library's own wearable
// calls (wearable/internal): a(call) = enqueue, a(listener) = registerListener.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class q {
    private final Context context;
    private final List<s> connectionCallbacks;
    private boolean connected = false;

    q(Context context, List<s> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = new ArrayList<>(connectionCallbacks);
    }

    public Context getContext() {
        return context;
    }

    public void b() {
        if (connected)
            return;
        connected = true;
        for (s callback : connectionCallbacks)
            callback.a((android.os.Bundle) null);
    }

    public void c() {
        connected = false;
    }

    public boolean d() {
        return connected;
    }

    /**
     * No wearable service stands behind this client (the app's Wearable APIs talk to the stand-in
     * watch), so an enqueued call never runs and its result stays pending.
     */
    public u a(u call) {
        return call;
    }

    public com.google.android.gms.internal.adp a(Object listener) {
        return new com.google.android.gms.internal.adp(listener);
    }
}
