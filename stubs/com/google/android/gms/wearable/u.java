// Stand-in for play-services-wearable NodeApi.NodeListener (obfuscated name u; not served by any
// registry): a(node) = onPeerConnected, b(node) = onPeerDisconnected.
package com.google.android.gms.wearable;

public interface u {
    void a(s peer);

    void b(s peer);
}
