/*
 * Node-change listener API. Method a registers the listener through ap, using the listener itself
 * as the key and an at strategy with a single NODE_CHANGED filter. Method b submits an au
 * operation that removes it.
 */
package com.google.android.gms.wearable.internal;

import android.content.IntentFilter;

import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;
import com.google.android.gms.wearable.t;

public final class as implements t {
    private static aq a(IntentFilter[] intentFilters) {
        return new at(intentFilters);
    }

    @Override
    public u a(q client, com.google.android.gms.wearable.u listener) {
        return ap.a(client, a(new IntentFilter[]{bf.a("com.google.android.gms.wearable.NODE_CHANGED")}), listener);
    }

    @Override
    public u b(q client, com.google.android.gms.wearable.u listener) {
        return client.a(new au(this, client, listener));
    }
}
