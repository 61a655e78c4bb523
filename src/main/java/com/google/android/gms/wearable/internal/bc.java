/*
 * Builds a Status from a code plus the message string an.b returns for that code.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;

public final class bc {
  public static Status a(int code) {
    return new Status(code, com.google.android.gms.wearable.an.b(code));
  }
}
