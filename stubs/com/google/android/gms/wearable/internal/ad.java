// Stand-in for play-services-wearable IWearableListener.Stub.Proxy (obfuscated name ad; not served
// by any registry): sends each ab call to a remote listener with the transaction codes ac reads.
package com.google.android.gms.wearable.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;

import java.util.List;

/**
 * Sends each listener event to the remote binder as a one-way transaction, with codes 1 to 9 in
 * declaration order. Single values go behind a presence flag of 1 or 0, but the node list at code
 * 5 is written as a typed list with no flag.
 */
class ad implements ab {
    private static final String DESCRIPTOR = "com.google.android.gms.wearable.internal.IWearableListener";

    private final IBinder remote;

    ad(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private void send(int code, Parcelable value) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (value != null) {
                data.writeInt(1);
                value.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void a(DataHolder dataHolder) throws RemoteException {
        send(1, dataHolder);
    }

    @Override
    public void a(MessageEventParcelable messageEventParcelable) throws RemoteException {
        send(2, messageEventParcelable);
    }

    @Override
    public void a(NodeParcelable nodeParcelable) throws RemoteException {
        send(3, nodeParcelable);
    }

    @Override
    public void b(NodeParcelable nodeParcelable) throws RemoteException {
        send(4, nodeParcelable);
    }

    @Override
    public void a(List list) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedList((List<NodeParcelable>) list);
            remote.transact(5, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void a(AncsNotificationParcelable ancsNotificationParcelable) throws RemoteException {
        send(6, ancsNotificationParcelable);
    }

    @Override
    public void a(ChannelEventParcelable channelEventParcelable) throws RemoteException {
        send(7, channelEventParcelable);
    }

    @Override
    public void a(CapabilityInfoParcelable capabilityInfoParcelable) throws RemoteException {
        send(8, capabilityInfoParcelable);
    }

    @Override
    public void a(AmsEntityUpdateParcelable amsEntityUpdateParcelable) throws RemoteException {
        send(9, amsEntityUpdateParcelable);
    }
}
