// Stand-in for the Cast Companion Library's VideoCastConsumerImpl (obfuscated name a.d; the library
// is not served by any registry): no-op callbacks the app overrides. a(metadata, sessionId,
// wasLaunched) = onApplicationConnected, b() = onDisconnected, d() = onRemoteMediaPlayerMetadataUpdated,
// e() = onRemoteMediaPlayerStatusUpdated, f(int) = onApplicationConnectionFailed.
package com.google.android.libraries.cast.companionlibrary.cast.a;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaQueueItem;

import java.util.List;

public class d {
    public d() {
    }

    public void a(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {
    }

    public void a(List queueItems, MediaQueueItem item, int repeatMode, boolean shuffle) {
    }

    public void a(String applicationStatus) {
    }

    public void b() {
    }

    public void d() {
    }

    public void d(int statusCode) {
    }

    public void e() {
    }

    public void e(int statusCode) {
    }

    public void f(int errorCode) {
    }
}
