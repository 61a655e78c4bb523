// Stand-in for play-services-basement Preconditions (obfuscated name f; not served by any
// registry): a(reference) = checkNotNull.
package com.google.android.gms.common.internal;

public final class f {
    private f() {
    }

    public static <T> T a(T reference) {
        if (reference == null)
            throw new NullPointerException("null reference");
        return reference;
    }
}
