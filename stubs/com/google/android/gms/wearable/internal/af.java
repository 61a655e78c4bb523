// Stand-in for play-services-wearable IWearableService.Stub (obfuscated name af; not served by any
// registry): a(binder) = asInterface. The service's transaction codes are not known here, so a
// remote binder gets an ae whose every call fails with DeadObjectException, as for a service that
// is gone.
package com.google.android.gms.wearable.internal;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.Proxy;

public final class af {
    private af() {
    }

    public static ae a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.wearable.internal.IWearableService");
        if (local instanceof ae) {
            return (ae) local;
        }
        return (ae) Proxy.newProxyInstance(ae.class.getClassLoader(), new Class<?>[]{ae.class}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == ae.class) {
                throw new DeadObjectException();
            }
            if (method.getName().equals("asBinder")) {
                return binder;
            }
            return method.invoke(binder, args);
        });
    }
}
