/*
 * Listener contract for events pushed from the service: each method receives one decoded event
 * object, and ac maps transaction codes 1 to 9 onto these calls.
 */
package com.google.android.gms.wearable.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.data.DataHolder;

import java.util.List;

public interface ab extends IInterface {
    void a(AmsEntityUpdateParcelable amsEntityUpdateParcelable) throws RemoteException;

    void a(AncsNotificationParcelable ancsNotificationParcelable) throws RemoteException;

    void a(CapabilityInfoParcelable capabilityInfoParcelable) throws RemoteException;

    void a(ChannelEventParcelable channelEventParcelable) throws RemoteException;

    /**
     * ac fills this list with createTypedArrayList(NodeParcelable.CREATOR), so its elements are
     * NodeParcelable.
     */
    void a(List list) throws RemoteException;

    void a(DataHolder dataHolder) throws RemoteException;

    void a(MessageEventParcelable messageEventParcelable) throws RemoteException;

    /**
     * Code 3 arrives here and code 4 arrives at b; both carry a NodeParcelable, so only the method
     * letter tells the two events apart.
     */
    void a(NodeParcelable nodeParcelable) throws RemoteException;

    void b(NodeParcelable nodeParcelable) throws RemoteException;
}
