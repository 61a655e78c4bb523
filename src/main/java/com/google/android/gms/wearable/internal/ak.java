/*
 * Message-listener API over a client q. Method a registers the listener through an with a single
 * filter for the MESSAGE_RECEIVED action, using a holder obtained from client.a(listener). Method
 * b submits an am operation that removes the listener.
 */
package com.google.android.gms.wearable.internal;

import android.content.IntentFilter;

import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;
import com.google.android.gms.wearable.o;
import com.google.android.gms.wearable.p;

public final class ak implements o {
    private u a(q client, p listener, IntentFilter[] filters) {
        return client.a(new an(client, listener, client.a(listener), filters));
    }

    @Override
    public u a(q client, p listener) {
        return a(client, listener, new IntentFilter[]{bf.a("com.google.android.gms.wearable.MESSAGE_RECEIVED")});
    }

    @Override
    public u b(q client, p listener) {
        return client.a(new am(this, client, listener));
    }
}
