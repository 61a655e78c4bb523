// Stand-in for play-services-base ResultCallback (obfuscated name z; not served by any registry):
// a(result) = onResult.
package com.google.android.gms.common.api;

public interface z {
    void a(y result);
}
