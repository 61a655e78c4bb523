// Stand-in for play-services-base GoogleApiClient.Builder (obfuscated name r; not served by any
// registry): a(api) = addApi, a(s) = addConnectionCallbacks, a(t) = addOnConnectionFailedListener,
// b() = build.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class r {
    private final Context context;
    private final List<s> connectionCallbacks = new ArrayList<>();

    public r(Context context) {
        this.context = context;
    }

    public r a(a api) {
        return this;
    }

    public r a(s callbacks) {
        connectionCallbacks.add(callbacks);
        return this;
    }

    public r a(t listener) {
        return this;
    }

    public q b() {
        return new q(context, connectionCallbacks);
    }
}
