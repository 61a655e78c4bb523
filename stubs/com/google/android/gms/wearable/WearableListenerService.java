// Stand-in for play-services-wearable WearableListenerService (not served by any registry): a
// service that hears data (a(buffer) = onDataChanged), messages (a(event) = onMessageReceived) and
// nodes (a/b(node) = onPeerConnected/Disconnected). With the stand-in API it hears them once it
// registered itself through the Wearable APIs; nothing binds to it.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service implements e, p, u {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void a(j dataEvents) {
    }

    @Override
    public void a(r messageEvent) {
    }

    @Override
    public void a(s peer) {
    }

    @Override
    public void b(s peer) {
    }
}
