// Stand-in for play-services-wearable DataApi.DataListener (obfuscated name e; not served by any
// registry): a(buffer) = onDataChanged.
package com.google.android.gms.wearable;

public interface e {
    void a(j dataEvents);
}
