/*
 * Operation that hands the listener p to bl.a for removal when the client runs it. Its result type
 * is a plain Status, so a failure result is simply the status passed in.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.q;
import com.google.android.gms.wearable.p;

class am extends cb {
    final p a;
    final ak b;

    am(ak messageApiImpl, q client, p listener) {
        super(client);
        this.b = messageApiImpl;
        this.a = listener;
    }

    protected void a(bl listenerCallbacks) {
        listenerCallbacks.a(this, this.a);
    }

    public Status a(Status status) {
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
