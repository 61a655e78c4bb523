// Stand-in for play-services-wearable's API call base (obfuscated name cb; not served by any
// registry): a call enqueued on a client (GoogleApiClient q.a(call)), run against the wearable
// client by a(client) = doExecute, failed by b(status) = createFailedResult. It is its own pending
// result (u) and result holder (abn: a(result) = setResult).
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;
import com.google.android.gms.common.api.y;
import com.google.android.gms.internal.abn;

public abstract class cb extends u implements abn {
    public cb() {
        super(null);
    }

    public cb(q client) {
        super(null);
    }

    protected abstract y b(Status status);

    protected abstract void a(h client);

    @Override
    public void a(Object result) {
        setResult((y) result);
    }
}
