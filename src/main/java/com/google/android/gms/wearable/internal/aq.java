/*
 * Strategy used by ap to perform one registration through bl with the given key and holder.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.internal.abn;
import com.google.android.gms.internal.adp;

interface aq {
    void a(bl listenerCallbacks, abn onCompleteListener, Object key, adp listenerHolder);
}
