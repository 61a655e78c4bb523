// Stand-in for play-services-wearable AddListenerRequest (not served by any registry): the request
// ah sends to the wearable service to register a listener stub.
package com.google.android.gms.wearable.internal;

public final class AddListenerRequest {
    private final bn listener;

    public AddListenerRequest(bn listener) {
        this.listener = listener;
    }
}
