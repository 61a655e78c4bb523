/*
 * Generic add-listener operation. The static a obtains a holder for the key from the client, wraps
 * the key, the holder and an aq strategy in this operation, and submits it. When the client runs
 * it, the strategy performs the actual registration through bl. The key and holder are cleared
 * afterwards and also on failure, while the strategy is kept, and failure results are the Status
 * itself.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;
import com.google.android.gms.common.internal.f;
import com.google.android.gms.internal.adp;

final class ap extends cb {
    private aq c;
    private adp b;
    private Object a;

    private ap(q client, Object key, adp holder, aq operation) {
        super(client);
        this.a = f.a(key);
        this.b = (adp) f.a(holder);
        this.c = (aq) f.a(operation);
    }

    static u a(q client, aq operation, Object key) {
        return client.a(new ap(client, key, client.a(key), operation));
    }

    protected void a(bl listenerCallbacks) {
        this.c.a(listenerCallbacks, this, this.a, this.b);
        // Drop the references once the request has been handed over
        this.a = null;
        this.b = null;
    }

    protected Status a(Status status) {
        this.a = null;
        this.b = null;
        return status;
    }

    @Override
    protected com.google.android.gms.common.api.y b(Status status) {
        return a(status);
    }

    @Override
    protected void a(h client) {
        a((bl) client);
    }
}
