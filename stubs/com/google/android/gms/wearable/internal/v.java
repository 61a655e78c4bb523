// Stand-in for play-services-wearable IChannelStreamCallbacks (obfuscated name v; not served by any
// registry): only named as an argument type of the wearable service interface (ae).
package com.google.android.gms.wearable.internal;

import android.os.IInterface;

public interface v extends IInterface {
}
