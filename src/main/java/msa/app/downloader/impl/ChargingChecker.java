/*
 * Reports whether the device is charging by reading the sticky battery-changed broadcast, which
 * registerReceiver returns when given a null receiver, so nothing stays registered.
 */
package msa.app.downloader.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ChargingChecker {
    public static boolean isCharging(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra("status", -1);
        // Status 2 or 5 counts as charging; any other value, including the -1 default, does not.
        boolean charging = status == 2 || status == 5;
        // the plug type is read but does not change the result
        if (batteryStatus.getIntExtra("plugged", -1) == 4) {
        }
        return charging;
    }
}
