/*
 * Tracks whether Android Auto is connected: each broadcast sets the service's pendingFlag, and
 * then the status and flag are logged.
 */
package msa.apps.podcastplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import msa.apps.podcastplayer.utility.Logger;

class ConnectionReceiver extends BroadcastReceiver {
    final PlaybackService service;

    ConnectionReceiver(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getStringExtra("media_connection_status");
        // Only the exact value media_connected gives true; a missing extra reads as null and gives
        // false.
        this.service.pendingFlag = "media_connected".equals(status);
        Logger.info("Connection event to Android Auto: " + status +
                " isConnectedToCar=" + this.service.pendingFlag);
    }
}
