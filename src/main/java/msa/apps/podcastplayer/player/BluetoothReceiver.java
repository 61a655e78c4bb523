package msa.apps.podcastplayer.player;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth links of the playback service. A link that drops while playing hands the service its
 * Bluetooth-disconnected action (pause or stop, as the headset setting says); a new link starts
 * the wait for Bluetooth audio to come back, which resumes what that pause stopped.
 */
class BluetoothReceiver extends BroadcastReceiver {
    final PlaybackService service;

    BluetoothReceiver(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            service.startBackgroundThread();
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)
                || BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
            if (!PlaybackController2.getInstance().isActivelyPlaying())
                return;
            Intent serviceIntent = new Intent(context, PlaybackService.class);
            serviceIntent.setAction("podcastrepublic.playback.action.bluetooth.disconnected");
            context.startService(serviceIntent);
        }
    }
}
