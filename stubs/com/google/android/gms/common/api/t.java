// Stand-in for play-services-base GoogleApiClient.OnConnectionFailedListener (obfuscated name t;
// not served by any registry): a(result) = onConnectionFailed.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface t {
    void a(ConnectionResult result);
}
