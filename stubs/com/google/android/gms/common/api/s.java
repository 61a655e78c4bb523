// Stand-in for play-services-base GoogleApiClient.ConnectionCallbacks (obfuscated name s; not
// served by any registry): a(Bundle) = onConnected, a(int) = onConnectionSuspended.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface s {
    void a(Bundle connectionHint);

    void a(int cause);
}
