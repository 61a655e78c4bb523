/*
 * Operation that registers a listener p together with its holder and intent filters by passing all
 * three to bl.a when the client runs it. If the operation fails instead, building the failure
 * result clears the same three references. Either way, a finished operation no longer keeps the
 * listener or holder reachable, and the failure result is the Status itself.
 */
package com.google.android.gms.wearable.internal;

import android.content.IntentFilter;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.internal.f;
import com.google.android.gms.internal.adp;
import com.google.android.gms.wearable.p;

final class an extends cb {
    private IntentFilter[] c;
    private p a;
    private adp b;

    an(q client, p listener, adp holder, IntentFilter[] intentFilters) {
        super(client);
        this.a = (p) f.a(listener);
        this.b = (adp) f.a(holder);
        this.c = (IntentFilter[]) f.a(intentFilters);
    }

    protected void a(bl listenerCallbacks) {
        listenerCallbacks.a(this, this.a, this.b, this.c);
        // Drop the references once the request has been handed over
        this.a = null;
        this.b = null;
        this.c = null;
    }

    public Status a(Status status) {
        this.a = null;
        this.b = null;
        this.c = null;
        return status;
    }

    @Override
    public com.google.android.gms.common.api.y b(Status status) {
        return a(status);
    }

    @Override
    protected void a(h client) {
        a((bl) client);
    }
}
