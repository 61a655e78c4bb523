// Stand-in for play-services-base FreezableUtils (obfuscated name f; not served by any registry):
// a(iterable) = freezeIterable, a copy that stays valid after the buffer is released.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class f {
    private f() {
    }

    public static <E> ArrayList<E> a(Iterable<E> iterable) {
        ArrayList<E> list = new ArrayList<>();
        for (E item : iterable)
            list.add(item);
        return list;
    }
}
