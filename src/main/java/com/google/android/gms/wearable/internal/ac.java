/*
 * Receiving side of the ab listener over Binder. onTransact checks the descriptor, unmarshals the
 * single argument for codes 1 to 9, and calls the matching ab method that a subclass implements.
 * The static a(IBinder) turns a binder obtained elsewhere back into an ab: it returns the local
 * object when one lives in the same process, and an ad proxy otherwise.
 */
package com.google.android.gms.wearable.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;

public abstract class ac extends Binder implements ab {
    public ac() {
        // Registering this object under the descriptor lets queryLocalInterface in a(IBinder)
        // return it directly for in-process callers, so those calls skip marshalling.
        attachInterface(this, "com.google.android.gms.wearable.internal.IWearableListener");
    }

    public static ab a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.wearable.internal.IWearableListener");
        // A local interface that is not an ab is treated like a remote binder and wrapped in an ad
        // proxy.
        if (queryLocalInterface == null || !(queryLocalInterface instanceof ab)) {
            return new ad(binder);
        }
        return (ab) queryLocalInterface;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // enforceInterface throws SecurityException when the parcel's leading descriptor
                // token differs, so a call meant for another interface never reaches the handlers.
                data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                // A leading int marks presence: 0 means the sender wrote null and the handler
                // receives null, and any other value means a DataHolder follows.
                a(data.readInt() != 0 ? (DataHolder) DataHolder.CREATOR.createFromParcel(data) : null);
                return true;
            case 2:
                data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                a(data.readInt() != 0 ? (MessageEventParcelable) MessageEventParcelable.CREATOR.createFromParcel(data) : null);
                return true;
            case 3:
                data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                a(data.readInt() != 0 ? (NodeParcelable) NodeParcelable.CREATOR.createFromParcel(data) : null);
                return true;
            case 4:
                data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                b(data.readInt() != 0 ? (NodeParcelable) NodeParcelable.CREATOR.createFromParcel(data) : null);
                return true;
            case 5:
                data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                // Lists carry no separate presence flag, because createTypedArrayList reads the
                // element count itself.
                a(data.createTypedArrayList(NodeParcelable.CREATOR));
                return true;
            case 6:
                data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                a(data.readInt() != 0 ? (AncsNotificationParcelable) AncsNotificationParcelable.CREATOR.createFromParcel(data) : null);
                return true;
            case 7:
                data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                a(data.readInt() != 0 ? (ChannelEventParcelable) ChannelEventParcelable.CREATOR.createFromParcel(data) : null);
                return true;
            case 8:
                data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                a(data.readInt() != 0 ? (CapabilityInfoParcelable) CapabilityInfoParcelable.CREATOR.createFromParcel(data) : null);
                return true;
            case 9:
                data.enforceInterface("com.google.android.gms.wearable.internal.IWearableListener");
                a(data.readInt() != 0 ? (AmsEntityUpdateParcelable) AmsEntityUpdateParcelable.CREATOR.createFromParcel(data) : null);
                return true;
            // Equals IBinder.INTERFACE_TRANSACTION. It needs no enforceInterface because it only
            // writes the descriptor into the reply.
            case 1598968902:
                // Interface descriptor query
                reply.writeString("com.google.android.gms.wearable.internal.IWearableListener");
                return true;
            default:
                // Unknown codes go to Binder's default handling, which reports them as not
                // handled.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
