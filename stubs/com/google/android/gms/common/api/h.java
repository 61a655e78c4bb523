// Stand-in for play-services-base Api.Client (obfuscated name h; not served by any registry): the
// service client an API call runs against (wearable.internal.cb.a(client)).
package com.google.android.gms.common.api;

public interface h {
}
