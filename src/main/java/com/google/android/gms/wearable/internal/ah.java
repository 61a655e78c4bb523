/*
 * Keeps the listener registrations made against the service, keyed by a caller-chosen object.
 * Adding stores the entry before the remote call, and ai may remove it again depending on the
 * returned status. Removing drops the entry first and lets aj handle the reply. When a new service
 * binder arrives, every stored entry is sent again.
 */
package com.google.android.gms.wearable.internal;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.abn;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class ah {
    /**
     * Maps each key to its bn. It is guarded by synchronizing on the map itself, the same lock
     * that ai and aj take through their weak references.
     */
    private final Map a = new HashMap();

    ah() {
    }

    public void a(bl callbacks, abn callback, Object key, bn value) throws RemoteException {
        synchronized (this.a) {
            // The key is already registered
            if (this.a.get(key) != null) {
                callback.a(new Status(4001));
                return;
            }
            // The entry is stored before the call so the ai callback, which sees only this map and
            // key, can find it. A RemoteException removes the entry again and is rethrown.
            this.a.put(key, value);
            try {
                ((ae) callbacks.D()).a(new ai(this.a, key, callback), new AddListenerRequest(value));
            } catch (RemoteException e) {
                this.a.remove(key);
                throw e;
            }
        }
    }

    public void a(IBinder service) {
        synchronized (this.a) {
            ae wearableService = af.a(service);
            bi noOpStatusHolder = new bi();
            for (Map.Entry entry : (Set<Map.Entry>) this.a.entrySet()) {
                bn listenerHolder = (bn) entry.getValue();
                try {
                    // A failed re-send is only logged; the entry stays in the map, so the next
                    // reconnect tries it again.
                    wearableService.a(noOpStatusHolder, new AddListenerRequest(listenerHolder));
                    // Level 2 is Log.VERBOSE. The capacity 27 is the 26-character prefix plus one
                    // for the slash, and in the catch branch 32 is 31 plus one.
                    if (Log.isLoggable("WearableClient", 2)) {
                        Log.d("WearableClient", new StringBuilder((String.valueOf(entry.getKey()).length() + 27) + String.valueOf(listenerHolder).length()).append("onPostInitHandler: added: ").append(entry.getKey()).append("/").append(listenerHolder).toString());
                    }
                } catch (RemoteException e) {
                    Log.d("WearableClient", new StringBuilder((String.valueOf(entry.getKey()).length() + 32) + String.valueOf(listenerHolder).length()).append("onPostInitHandler: Didn't add: ").append(entry.getKey()).append("/").append(listenerHolder).toString());
                }
            }
        }
    }

    public void a(bl callbacks, abn onCompleteListener, Object listenerKey) throws RemoteException {
        synchronized (this.a) {
            // Removed before the remote call and not put back if that call throws.
            bn listenerHolder = (bn) this.a.remove(listenerKey);
            if (listenerHolder != null) {
                listenerHolder.a();
                ((ae) callbacks.D()).a(new aj(this.a, listenerKey, onCompleteListener), new RemoveListenerRequest(listenerHolder));
            } else {
                // No listener registered under this key
                onCompleteListener.a(new Status(4002));
            }
        }
    }
}
