// Stand-in for play-services-wearable AddLocalCapabilityResponse (not served by any
// registry): only named as a reply type of the wearable service (y, internal/a_2.java).
package com.google.android.gms.wearable.internal;

public final class AddLocalCapabilityResponse {
}
