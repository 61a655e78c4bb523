// Stand-in for play-services-base Result (obfuscated name y; not served by any registry).
package com.google.android.gms.common.api;

public interface y {
}
