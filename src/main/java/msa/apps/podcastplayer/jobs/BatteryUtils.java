/*
 * Reads the sticky battery-changed broadcast to tell whether the device is charging;
 * FetchPodcastFeedJob uses this for its charging-only update setting.
 */
package msa.apps.podcastplayer.jobs;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtils {

    public static boolean isPhoneCharging(Context context) {
        // Registering a null receiver only returns the current sticky intent and subscribes
        // nothing.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging; the plug type read below does not affect the result.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

        return isCharging;
    }
}
