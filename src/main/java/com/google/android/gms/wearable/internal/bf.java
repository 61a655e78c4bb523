/*
 * Builds an IntentFilter for an action that matches wear-scheme data with any host and any port.
 */
package com.google.android.gms.wearable.internal;

import android.content.IntentFilter;

public final class bf {
  public static IntentFilter a(String action) {
    IntentFilter ifilter = new IntentFilter(action);
    ifilter.addDataScheme("wear");
    ifilter.addDataAuthority("*", null);
    return ifilter;
  }
}
