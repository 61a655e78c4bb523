// Stand-in for play-services-wearable MessageApi (obfuscated name o; not served by any registry):
// a(client, listener)/b(client, listener) = add/removeListener. StandInMessageApi backs the
// stand-in watch; internal/ak.java is the library's own.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.q;

public interface o {
    com.google.android.gms.common.api.u a(q client, p listener);

    com.google.android.gms.common.api.u b(q client, p listener);
}
