// Stand-in for play-services-wearable NodeApi (obfuscated name t; not served by any registry):
// a(client, listener)/b(client, listener) = add/removeListener. StandInNodeApi backs the stand-in
// watch; internal/as.java is the library's own.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.q;

public interface t {
    com.google.android.gms.common.api.u a(q client, u listener);

    com.google.android.gms.common.api.u b(q client, u listener);
}
