// Stand-in for the Cast Companion Library's NoConnectionException (obfuscated name b.b_2; the
// library is not served by any registry): thrown while no cast device is selected.
package com.google.android.libraries.cast.companionlibrary.cast.b;

public class b_2 extends Exception {
    public b_2() {
    }
}
