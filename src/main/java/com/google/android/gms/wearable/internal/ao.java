/*
 * Result pairing a Status with an int count. Only the status can be read, through e(), and al
 * builds one with -1 for failures.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.q;

public class ao implements q {
    private final int b;
    private final Status a;

    public ao(Status status, int count) {
        this.a = status;
        this.b = count;
    }

    @Override
    public Status e() {
        return this.a;
    }
}
