/*
 * Subclass of z that overrides every response callback declared here, from Status and DataHolder
 * through StorageInfoResponse, to throw UnsupportedOperationException. A concrete subclass
 * overrides only the handlers for the responses it expects. Any other response delivered to it
 * then fails at once with that exception instead of being ignored, so a request paired with the
 * wrong callback shows up immediately.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

/**
 * Abstract even though every method has a body, so it is used only through a subclass that
 * supplies the handler or handlers it needs.
 */
public abstract class a_2 extends z {
    @Override
    public void a(Status status) {
        // Reached only when a subclass did not override this overload; overriding one method here
        // leaves all the others throwing.
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(DataHolder dataHolder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(AddLocalCapabilityResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(ChannelReceiveFileResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(ChannelSendFileResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(CloseChannelResponse response) {
        throw new UnsupportedOperationException();
    }

    /**
     * CloseChannelResponse has two separate handlers, a and b. A subclass expecting this response
     * must override the one the sender actually calls, because overriding only the other still
     * ends here.
     */
    @Override
    public void b(CloseChannelResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(DeleteDataItemsResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetAllCapabilitiesResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetCapabilityResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetChannelInputStreamResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetChannelOutputStreamResponse response) {
        throw new UnsupportedOperationException();
    }

    /**
     * Overridden like the rest even though it is deprecated, so the throwing behaviour also covers
     * this response type.
     */
    @Override
    @Deprecated
    public void a(GetCloudSyncOptInOutDoneResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetCloudSyncOptInStatusResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetCloudSyncSettingResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetConfigResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetConfigsResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetConnectedNodesResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetDataItemResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetFdForAssetResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(GetLocalNodeResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(OpenChannelResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(PutDataResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(RemoveLocalCapabilityResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(SendMessageResponse response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(StorageInfoResponse response) {
        throw new UnsupportedOperationException();
    }
}
