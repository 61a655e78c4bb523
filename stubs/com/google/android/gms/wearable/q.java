// Stand-in for play-services-wearable MessageApi.SendMessageResult (obfuscated name q; not served
// by any registry): e() = getStatus.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.y;

public interface q extends y {
    Status e();
}
