/*
 * Operation whose fields a, b and c are set after construction and passed to bl.a when the client
 * runs it. If it fails, its result is an ao holding the failure status and -1.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.h;
import com.google.android.gms.wearable.q;

class al extends cb {
    String a;
    String b;
    byte[] c;

    al() {
    }

    protected void a(bl listenerCallbacks) {
        listenerCallbacks.a(this, this.a, this.b, this.c);
    }

    @Override
    protected com.google.android.gms.common.api.y b(Status status) {
        return a(status);
    }

    protected q a(Status status) {
        return new ao(status, -1);
    }

    @Override
    protected void a(h client) {
        a((bl) client);
    }
}
