/*
 * Checks the network each time the broadcast arrives. When the monitor reports a change and the
 * network is usable, it starts MsaDownloaderService with the "msa_downloader_wifi_connected"
 * action.
 */
package msa.apps.podcastplayer.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import msa.app.downloader.impl.NetworkMonitor;
import msa.apps.podcastplayer.utility.Logger;

public class WifiStateChangedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor monitor = NetworkMonitor.getInstance(context);
        monitor.pollNetworkState();
        boolean connectionStateChanged = monitor.hasChanged();
        if (connectionStateChanged) {
            // A change to an unusable network starts nothing.
            if (monitor.isNetworkUsable()) {
                Logger.debug("WifiStateChangedBroadcastReceiver connection state changed: wifi connected");
                Intent serviceIntent = new Intent(context, MsaDownloaderService.class);
                serviceIntent.setAction("msa_downloader_wifi_connected");
                context.startService(serviceIntent);
            }
        }
    }

}
