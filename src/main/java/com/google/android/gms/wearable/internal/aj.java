/*
 * Completion callback for ah's remove request. When status.e().f() equals 4002, the code ah itself
 * reports for an unknown key, it removes any entry added again under that key since then and calls
 * a() on it, then forwards the status to bh. If a weak reference has been cleared, the cleanup is
 * skipped.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.abn;

import java.lang.ref.WeakReference;
import java.util.Map;

class aj extends bh {
    private WeakReference b;
    private WeakReference a;

    aj(Map map, Object key, abn onCompleteListener) {
        super(onCompleteListener);
        this.a = new WeakReference(map);
        this.b = new WeakReference(key);
    }

    @Override
    public void a(Status status) {
        bn listenerHolder;
        Map map = (Map) this.a.get();
        Object key = this.b.get();
        if (!(status.e().f() != 4002 || map == null || key == null)) {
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
