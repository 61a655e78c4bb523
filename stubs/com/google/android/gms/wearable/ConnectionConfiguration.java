// Stand-in for play-services-wearable ConnectionConfiguration (not served by any registry): only
// named as an argument type of the wearable service interface (internal/ae.java).
package com.google.android.gms.wearable;

public final class ConnectionConfiguration {
}
