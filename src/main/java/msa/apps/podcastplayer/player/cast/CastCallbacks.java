/*
 * Turns callback overrides into app events and target changes. Session info and error codes are
 * posted on the event bus. Two callbacks put the playback service back on the local target. One
 * callback detects an idle remote player and hands the finished episode to
 * CastHelper.onEpisodeCompleted. The remaining five overrides are empty.
 */
package msa.apps.podcastplayer.player.cast;

import android.content.Context;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.a.d;

import java.util.List;

import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.player.cast.events.CastSessionInfo;
import msa.apps.podcastplayer.player.cast.events.CastSessionMarker;
import msa.apps.podcastplayer.player.cast.events.CastStatusCode;
import msa.apps.podcastplayer.player.types.PlaybackTarget;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Keeps the context it was constructed with, so e can pass it on to CastHelper.onEpisodeCompleted.
 */
final class CastCallbacks extends d {
    final Context context;

    CastCallbacks(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void a(ApplicationMetadata applicationMetadata,
                  String applicationStatus, boolean wasLaunched) {
        EventBus.getDefault().post(
                new CastSessionInfo(applicationMetadata, applicationStatus,
                        wasLaunched));
    }

    @Override
    public void a(List arg0, MediaQueueItem arg1, int arg2, boolean arg3) {

    }

    @Override
    public void b() {
        // The event is posted first and the service target is reset to LOCAL afterwards; f follows
        // the same order.
        EventBus.getDefault().post(new CastSessionMarker());
        PlaybackService.setPlayerType(PlaybackTarget.LOCAL);
    }

    @Override
    public void d() {

    }

    @Override
    public void d(int statusCode) {

    }

    @Override
    public void a(String message) {

    }

    /**
     * Acts only when the value read through CastHelper.castContext equals PLAYER_STATE_IDLE. The
     * uuid comes from the custom data that CastHelper.buildMediaInfo stored. If it is missing or
     * empty, the current local Episode is used when its stream url equals the remote one.
     */
    @Override
    public void e() {
        if (CastHelper.castContext.D().c().d() == MediaStatus.PLAYER_STATE_IDLE) {
            MediaInfo mi = null;
            JSONObject customData = null;
            String streamUrl = null;
            // If reading the media info fails, customData and streamUrl stay null, so the
            // stream-url fallback below cannot match.
            try {
                mi = CastHelper.castContext.D().d();
                customData = mi.i();
                streamUrl = mi.b();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String uuid = null;
            if (customData != null)
                uuid = customData.optString("uuid", null);
            if (uuid == null || uuid.isEmpty()) {
                Episode episode = Episode.getInstance();
                if (episode != null && episode.getStreamUrl().equals(streamUrl))
                    uuid = episode.getUuid();
            }
            // Without a uuid there is nothing to mark as completed.
            if (uuid == null)
                return;
            // Failures from onEpisodeCompleted are printed and not rethrown, so the callback
            // always returns normally.
            try {
                CastHelper.onEpisodeCompleted(context, uuid);
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.d e) {
                e.printStackTrace();
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.b_2 e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void e(int statusCode) {

    }

    @Override
    public void f(int errorCode) {
        EventBus.getDefault().post(new CastStatusCode(errorCode));
        PlaybackService.setPlayerType(PlaybackTarget.LOCAL);
    }
}
