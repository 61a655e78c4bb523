/*
 * Request contract toward the wearable service. Every method takes a y as its first argument and
 * returns void, so each outcome is reported by calling back into that y. Methods share short
 * letter names and differ only by letter and parameter list. Two methods with identical
 * parameters, such as a(y, Uri) and b(y, Uri), are therefore separate operations, and picking the
 * wrong letter still compiles. Any call can throw RemoteException when the binder call fails.
 */
package com.google.android.gms.wearable.internal;

import android.net.Uri;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.PutDataRequest;

public interface ae extends IInterface {
    /**
     * ah reaches these methods both through af.a(IBinder) and by casting the object returned from
     * bl.D().
     */
    void a(y callbacks) throws RemoteException;

    void a(y callbacks, byte value) throws RemoteException;

    void a(y callbacks, int value) throws RemoteException;

    void a(y callbacks, Uri uri) throws RemoteException;

    void a(y callbacks, Uri uri, int value) throws RemoteException;

    void a(y callbacks, Asset asset) throws RemoteException;

    void a(y callbacks, ConnectionConfiguration configuration) throws RemoteException;

    void a(y callbacks, PutDataRequest request) throws RemoteException;

    /**
     * ah uses this to register the listener held in a bn, and uses the RemoveListenerRequest
     * overload below to undo it.
     */
    void a(y callbacks, AddListenerRequest request) throws RemoteException;

    void a(y callbacks, AncsNotificationParcelable notification) throws RemoteException;

    void a(y callbacks, RemoveListenerRequest request) throws RemoteException;

    /**
     * Takes a second callback object v besides y, as b(y, v, String) does; the letter decides
     * which operation runs.
     */
    void a(y callbacks, v callback, String value) throws RemoteException;

    void a(y callbacks, String value) throws RemoteException;

    void a(y callbacks, String value, int number) throws RemoteException;

    void a(y callbacks, String value, ParcelFileDescriptor descriptor) throws RemoteException;

    /**
     * This is a distinct overload from the one without the two longs, and since both trailing
     * values are long, swapping them still compiles.
     */
    void a(y callbacks, String value, ParcelFileDescriptor descriptor, long first, long second) throws RemoteException;

    void a(y callbacks, String first, String second) throws RemoteException;

    void a(y callbacks, String first, String second, byte[] data) throws RemoteException;

    void a(y callbacks, boolean value) throws RemoteException;

    void b(y callbacks) throws RemoteException;

    void b(y callbacks, int value) throws RemoteException;

    void b(y callbacks, Uri uri) throws RemoteException;

    void b(y callbacks, Uri uri, int value) throws RemoteException;

    void b(y callbacks, ConnectionConfiguration configuration) throws RemoteException;

    void b(y callbacks, v callback, String value) throws RemoteException;

    void b(y callbacks, String value) throws RemoteException;

    void b(y callbacks, String value, int number) throws RemoteException;

    void b(y callbacks, boolean value) throws RemoteException;

    void c(y callbacks) throws RemoteException;

    void c(y callbacks, int value) throws RemoteException;

    void c(y callbacks, Uri uri) throws RemoteException;

    void c(y callbacks, String value) throws RemoteException;

    void d(y callbacks) throws RemoteException;

    void d(y callbacks, String value) throws RemoteException;

    void e(y callbacks) throws RemoteException;

    void e(y callbacks, String value) throws RemoteException;

    void f(y callbacks) throws RemoteException;

    void f(y callbacks, String value) throws RemoteException;

    void g(y callbacks) throws RemoteException;

    void h(y callbacks) throws RemoteException;

    void i(y callbacks) throws RemoteException;

    void j(y callbacks) throws RemoteException;

    void k(y callbacks) throws RemoteException;

    void l(y callbacks) throws RemoteException;

    void m(y callbacks) throws RemoteException;

    void n(y callbacks) throws RemoteException;

    void o(y callbacks) throws RemoteException;

    void p(y callbacks) throws RemoteException;
}
