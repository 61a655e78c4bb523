// Stand-in (not served by any registry) for the interface internal/ap.java implements, written
// from its use: a(input, output) runs one step over the state object it holds.
package com.google.android.gms.internal;

interface ad {
    void a(byte[] input, byte[] output);
}
