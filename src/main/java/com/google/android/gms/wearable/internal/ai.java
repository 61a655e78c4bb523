/*
 * Completion callback for ah's add request. Unless status.e().d() is true, it removes the key's
 * entry from the shared map and calls a() on the removed bn, then forwards the status to bh. Weak
 * references keep this callback from holding the map or key alive; if either has been collected,
 * only the forwarding happens.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.abn;

import java.lang.ref.WeakReference;
import java.util.Map;

class ai extends bh {
    private WeakReference b;
    private WeakReference a;

    ai(Map map, Object key, abn onCompleteListener) {
        super(onCompleteListener);
        this.a = new WeakReference(map);
        this.b = new WeakReference(key);
    }

    @Override
    public void a(Status status) {
        bn listenerHolder;
        Map map = (Map) this.a.get();
        Object key = this.b.get();
        if (!(status.e().d() || map == null || key == null)) {
            synchronized (map) {
                listenerHolder = (bn) map.remove(key);
                if (listenerHolder != null) {
                    listenerHolder.a();
                }
            }
        }
        a((Object) status);
    }
}
