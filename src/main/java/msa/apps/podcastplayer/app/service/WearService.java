/*
 * Links playback on the phone with a wearable in both directions. Button actions from the watch
 * arrive as data items or messages on the path "/prbuttonAction" and are forwarded to
 * PlaybackService as intent actions. Each PlaybackStateEvent from EventBus is published as a data
 * item on "/podcastrepublic". That item carries title, provider, play state, an artwork-update
 * flag and, when present, the artwork as a PNG asset. onCreate sets up the client before
 * registering on EventBus, and onDestroy unregisters before tearing the client down, so events are
 * handled only between those two points.
 */
package msa.apps.podcastplayer.app.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.common.api.t;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.n;
import com.google.android.gms.wearable.v;
import com.google.android.gms.wearable.w;

import java.io.ByteArrayOutputStream;
import java.util.List;

import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.player.events.PlaybackStateEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public class WearService extends WearableListenerService implements s, t {

    private q apiClient;

    /**
     * The received string is used unchanged as the intent action, so it must match an action
     * PlaybackService understands. startService also starts the service when it is not running.
     */
    private void sendButtonAction(String action) {
        Intent nativeServiceIntent = new Intent(getApplicationContext(), PlaybackService.class);
        nativeServiceIntent.setAction(action);
        startService(nativeServiceIntent);
    }

    /**
     * PNG is lossless, so the quality argument has no effect. The whole encoded image is held in
     * memory before becoming an asset.
     */
    private static Asset toAsset(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.a(byteStream.toByteArray());
    }

    private void connectClient() {
        // build the Google Api Client with the wearable API and listeners, then connect
        apiClient = new r(this)
                .a(w.l)
                .a((s) this)
                .a((t) this)
                .b();

        if (!apiClient.d()) {
            apiClient.b();
        }
    }

    /**
     * Removes from w.a, w.c and w.d the same three registrations that a(Bundle) adds, so any
     * listener added there needs a matching removal here.
     */
    public void disconnectClient() {
        // remove listeners and disconnect
        w.a.b(apiClient, this);
        w.c.b(apiClient, this);
        w.d.b(apiClient, this);
        apiClient.c();
    }

    @Override
    public void a(int p1) {
    }

    @Override
    public void a(Bundle p1) {
        w.a.a(apiClient, this);
        w.c.a(apiClient, this);
        w.d.a(apiClient, this);
    }

    @Override
    public void a(ConnectionResult p1) {
    }

    @Override
    public void a(com.google.android.gms.wearable.j dataEventBuffer) {
        // The events are copied into a list before c() is called on the buffer, and the loop reads
        // only that copy.
        List<com.google.android.gms.wearable.i> events = com.google.android.gms.common.data.f.a(dataEventBuffer);
        dataEventBuffer.c();
        for (com.google.android.gms.wearable.i event : events) {
            // Only events with type code 1 are handled; all others are ignored.
            if (event.c() == 1) {
                String path = event.b().b().getPath();

                if ("/prbuttonAction".equals(path)) {
                    // Reads the "buttonAction" string from the item's data map and forwards it as
                    // an action.
                    String s = n
                            .a(event.b())
                            .a()
                            .b("buttonAction");

                    sendButtonAction(s);
                }
            }
        }
    }

    @Override
    public void a(com.google.android.gms.wearable.r messageEvent) {
        // just send the action that was received, this is called when the
        // app is in the background
        if (messageEvent.a().equals("/prbuttonAction"))
            sendButtonAction(new String(messageEvent.b()));
    }

    // creates apiclient when service was created
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            connectClient();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // registered once the client exists: the sticky playback state is handled at once
        EventBus.getDefault().register(this);
    }

    // make sure to disconnect network client
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        try {
            disconnectClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ASYNC delivery runs each event on an EventBus background thread, so the PNG compression and
     * data request never block the thread that posted the state.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onEventBackgroundThread(PlaybackStateEvent stateEvent) {
        if (stateEvent != null) {
            if (!apiClient.d()) {
                apiClient.b();
            }

            String title = stateEvent.getTitle();
            String provider = stateEvent.getProvider();
            int playState = stateEvent.getPlayState();
            Bitmap artwork = stateEvent.getArtwork();
            boolean updateArtwork = stateEvent.isUpdateArtwork();

            // When d() is still false after the b() attempt above, the event is dropped rather
            // than queued.
            if (apiClient.d()) {
                // create putdatamapreq using path
                v mapRequest = v
                        .a("/podcastrepublic");

                // get datamap instance from request
                com.google.android.gms.wearable.m map = mapRequest.a();

                // update map contents
                map.a("title", title);
                map.a("provider", provider);
                map.a("playState", playState);
                map.a("updateArtwork", updateArtwork);

                // The artwork asset is added only when a bitmap exists, while the updateArtwork
                // flag is always sent.
                if (artwork != null)
                    map.a("artwork", toAsset(artwork));
                // finish creating put request and send it
                PutDataRequest request = mapRequest.b();
                w.a
                        .a(apiClient, request)
                        .a(new WearCallback(this));
            }
        }
    }
}
