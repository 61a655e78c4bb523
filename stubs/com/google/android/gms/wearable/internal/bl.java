// Stand-in for play-services-wearable WearableClientImpl (obfuscated name bl; not served by any
// registry): the client of the wearable service that the API calls (cb) run against. No wearable
// service is served, so it is never connected: D() = getService throws DeadObjectException, and
// each call gets the failed result API_NOT_CONNECTED (17). a(holder, nodeId, path, data) =
// sendMessage, a(holder, listener, listenerHolder, filters) = addListener, a(holder, listener) =
// removeListener, for message (p) and node (u) listeners.
package com.google.android.gms.wearable.internal;

import android.content.IntentFilter;
import android.os.DeadObjectException;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.h;
import com.google.android.gms.internal.abn;
import com.google.android.gms.internal.adp;
import com.google.android.gms.wearable.p;
import com.google.android.gms.wearable.u;

public class bl implements h {
    private static final int API_NOT_CONNECTED = 17;

    public IInterface D() throws DeadObjectException {
        throw new DeadObjectException();
    }

    public void a(abn holder, String nodeId, String path, byte[] data) {
        holder.a(new ao(new Status(API_NOT_CONNECTED), -1));
    }

    public void a(abn holder, p listener, adp listenerHolder, IntentFilter[] filters) {
        holder.a(new Status(API_NOT_CONNECTED));
    }

    public void a(abn holder, p listener) {
        holder.a(new Status(API_NOT_CONNECTED));
    }

    public void a(abn holder, u listener, adp listenerHolder, IntentFilter[] filters) {
        holder.a(new Status(API_NOT_CONNECTED));
    }

    public void a(abn holder, u listener) {
        holder.a(new Status(API_NOT_CONNECTED));
    }
}
