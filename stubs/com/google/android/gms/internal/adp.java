// Stand-in for play-services-base ListenerHolder (obfuscated name adp; not served by any
// registry): a listener registered with a client (GoogleApiClient q.a(listener)).
package com.google.android.gms.internal;

public final class adp {
    private final Object listener;

    public adp(Object listener) {
        this.listener = listener;
    }
}
