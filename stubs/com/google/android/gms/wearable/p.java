// Stand-in for play-services-wearable MessageApi.MessageListener (obfuscated name p; not served by
// any registry): a(event) = onMessageReceived.
package com.google.android.gms.wearable;

public interface p {
    void a(r messageEvent);
}
