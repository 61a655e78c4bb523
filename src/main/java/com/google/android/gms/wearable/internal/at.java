/*
 * Strategy that registers a node listener by passing the completion listener, the node listener,
 * the holder and the stored filters to bl.a.
 */
package com.google.android.gms.wearable.internal;

import android.content.IntentFilter;

import com.google.android.gms.internal.abn;
import com.google.android.gms.internal.adp;
import com.google.android.gms.wearable.u;

final class at implements aq {
    final IntentFilter[] a;

    at(IntentFilter[] intentFilters) {
        this.a = intentFilters;
    }

    public void a(bl listenerCallbacks, abn onCompleteListener, u nodeListener, adp listenerHolder) {
        listenerCallbacks.a(onCompleteListener, nodeListener, listenerHolder, this.a);
    }

    /**
     * Bridge for aq: the key from ap is cast to u, so a key of any other type throws
     * ClassCastException.
     */
    @Override
    public void a(bl listenerCallbacks, abn onCompleteListener, Object nodeListener, adp listenerHolder) {
        a(listenerCallbacks, onCompleteListener, (u) nodeListener, listenerHolder);
    }
}
