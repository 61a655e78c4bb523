/*
 * Keeps one partial CPU wake lock and one full Wi-Fi lock per instance, each created lazily from a
 * Context on the first acquire or release. acquire takes a lock only if it isn't already held, and
 * release frees it only if it is held. Errors for either lock are printed and swallowed, so a
 * failure on one lock doesn't stop the other.
 */
package msa.apps.podcastplayer.utility;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

public class WakeLockHolder {
    private PowerManager.WakeLock wakeLock = null;
    private WifiManager.WifiLock wifiLock = null;
    public final String wakeLockTag;
    public final String wifiLockTag;

    public WakeLockHolder(String wakeLockTag, String wifiLockTag) {
        this.wakeLockTag = wakeLockTag;
        this.wifiLockTag = wifiLockTag;
    }

    private PowerManager.WakeLock getWakeLock(Context context) {
        // Synchronizing on this makes sure the lock is created only once, even with concurrent
        // callers. Later calls reuse that lock and ignore their context.
        synchronized (this) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
                wakeLock.setReferenceCounted(true);
            }
            return wakeLock;
        }
    }

    private WifiManager.WifiLock getWifiLock(Context context) {
        synchronized (this) {
            if (wifiLock == null) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, wifiLockTag);
                wifiLock.setReferenceCounted(true);
            }
            return wifiLock;
        }
    }

    public void acquire(Context context) {
        try {
            PowerManager.WakeLock wakeLock = getWakeLock(context);
            // The held check and the acquire share one monitor, so two callers can't both see the
            // lock as unheld and push its reference count to two, which a single release wouldn't
            // undo.
            synchronized (this) {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WifiManager.WifiLock wifiLock = getWifiLock(context);
            synchronized (this) {
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release(Context context) {
        try {
            PowerManager.WakeLock wakeLock = getWakeLock(context);
            // The held check prevents releasing a reference-counted lock more times than it was
            // acquired, which Android rejects with an exception.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WifiManager.WifiLock wifiLock = getWifiLock(context);
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
