package msa.apps.podcastplayer.sync.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Who this device is to the other synced devices. The uuid is made once and kept in its own
 * preferences file, so that neither a sync nor a restore carries it to another device.
 */
public final class DeviceIdentity {
    private DeviceIdentity() {
    }

    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_identity", Context.MODE_PRIVATE);
        String uuid = prefs.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", uuid).commit();
        }
        return uuid;
    }

    /** The device's model name, e.g. "Pixel 8". */
    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }
}
