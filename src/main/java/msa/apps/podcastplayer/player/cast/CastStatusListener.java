/*
 * Reports remote playback progress. On each status update whose value, reached through the status
 * argument, equals PLAYER_STATE_PLAYING, it reads the ids that CastHelper.buildMediaInfo stored in
 * the custom data and passes them, with the position and duration, to
 * CastHelper.onPlaybackProgress.
 */
package msa.apps.podcastplayer.player.cast;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.ah;
import com.google.android.libraries.cast.companionlibrary.cast.ai;

import org.json.JSONObject;

final class CastStatusListener implements ai {
    @Override
    public void a(ah statusInformation,
                  int currentPosition, int duration) {
        if (statusInformation == null || statusInformation.c() == null)
            return;

        if (statusInformation.c().c() == MediaStatus.PLAYER_STATE_PLAYING) {
            String uuid = null;
            String podUUID = null;

            JSONObject customData = statusInformation.d()
                    .i();
            if (customData != null) {
                uuid = customData.optString("uuid", null);
                podUUID = customData.optString("podUUID", null);
            }

            // Updates without a uuid are dropped; a missing podUUID is passed on as null.
            if (uuid != null)
                CastHelper.onPlaybackProgress(
                        CastHelper.appContext, podUUID, uuid, currentPosition,
                        duration);
        }
    }
}
