// Stand-in for play-services-wearable IWearableCallbacks (obfuscated name y; not served by any
// registry): the replies of the wearable service, one a(reply) per reply type (b(reply) is the
// second close-channel reply). internal/a_2.java is the library's base for them.
package com.google.android.gms.wearable.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

/**
 * Declares one callback for each reply type, telling the overloads apart by parameter type; the
 * second CloseChannelResponse method alone is named b, so both close-channel callbacks can be
 * declared.
 */
public interface y extends IInterface {
    void a(Status status) throws RemoteException;

    void a(DataHolder dataHolder) throws RemoteException;

    void a(AddLocalCapabilityResponse response) throws RemoteException;

    void a(ChannelReceiveFileResponse response) throws RemoteException;

    void a(ChannelSendFileResponse response) throws RemoteException;

    void a(CloseChannelResponse response) throws RemoteException;

    void b(CloseChannelResponse response) throws RemoteException;

    void a(DeleteDataItemsResponse response) throws RemoteException;

    void a(GetAllCapabilitiesResponse response) throws RemoteException;

    void a(GetCapabilityResponse response) throws RemoteException;

    void a(GetChannelInputStreamResponse response) throws RemoteException;

    void a(GetChannelOutputStreamResponse response) throws RemoteException;

    void a(GetCloudSyncOptInOutDoneResponse response) throws RemoteException;

    void a(GetCloudSyncOptInStatusResponse response) throws RemoteException;

    void a(GetCloudSyncSettingResponse response) throws RemoteException;

    void a(GetConfigResponse response) throws RemoteException;

    void a(GetConfigsResponse response) throws RemoteException;

    void a(GetConnectedNodesResponse response) throws RemoteException;

    void a(GetDataItemResponse response) throws RemoteException;

    void a(GetFdForAssetResponse response) throws RemoteException;

    void a(GetLocalNodeResponse response) throws RemoteException;

    void a(OpenChannelResponse response) throws RemoteException;

    void a(PutDataResponse response) throws RemoteException;

    void a(RemoveLocalCapabilityResponse response) throws RemoteException;

    void a(SendMessageResponse response) throws RemoteException;

    void a(StorageInfoResponse response) throws RemoteException;
}
