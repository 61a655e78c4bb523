// Stand-in for the Cast Companion Library's TransientNetworkDisconnectionException (obfuscated
// name b.d; the library is not served by any registry).
package com.google.android.libraries.cast.companionlibrary.cast.b;

public class d extends Exception {
    public d() {
    }
}
