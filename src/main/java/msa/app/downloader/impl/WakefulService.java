/*
 * Keeps the CPU and Wi-Fi awake while a subclass service runs by taking a wake lock and a Wi-Fi
 * lock in onCreate and releasing them in onDestroy. Both locks are static, created lazily under
 * the class lock from the application context and reference counted, but acquire and release are
 * each guarded by isHeld, so the count never goes above one.
 */
package msa.app.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public abstract class WakefulService extends Service {
    /**
     * Shared by every instance; once created it is reused for the rest of the process.
     */
    private static WakeLock wakeLock = null;
    private static WifiLock wifiLock = null;

    private static WakeLock getWakeLock(Context context) {
        synchronized (WakefulService.class) {
            if (wakeLock == null) {
                // Level 1 is PowerManager.PARTIAL_WAKE_LOCK: the CPU stays on while the screen may
                // turn off.
                wakeLock = ((PowerManager) context.getSystemService("power"))
                        .newWakeLock(1, "msa.apps.DownloaderService.wakelock");
                wakeLock.setReferenceCounted(true);
            }
            WakeLock lock = wakeLock;
            return lock;
        }
    }

    /**
     * Calling this while the locks are held does nothing, because of the isHeld checks.
     */
    protected void acquireLocks() {
        Context applicationContext = getApplicationContext();
        // Each lock has its own try, so a failure taking the wake lock still lets the Wi-Fi lock
        // be taken.
        try {
            WakeLock lock = getWakeLock(applicationContext);
            if (!lock.isHeld()) {
                lock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WifiLock lock = getWifiLock(applicationContext);
            if (!lock.isHeld()) {
                lock.acquire();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private static WifiLock getWifiLock(Context context) {
        synchronized (WakefulService.class) {
            if (wifiLock == null) {
                wifiLock = ((WifiManager) context.getSystemService("wifi"))
                        .createWifiLock(1, "msa.apps.DownloaderService.wifilock");
                wifiLock.setReferenceCounted(true);
            }
            WifiLock lock = wifiLock;
            return lock;
        }
    }

    private void releaseLocks() {
        Context applicationContext = getApplicationContext();
        try {
            WakeLock lock = getWakeLock(applicationContext);
            if (lock.isHeld()) {
                lock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WifiLock lock = getWifiLock(applicationContext);
            if (lock.isHeld()) {
                lock.release();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        acquireLocks();
    }

    @Override
    public void onDestroy() {
        // DownloaderService reaches this through super.onDestroy, after it has shut down its
        // executor.
        releaseLocks();
        super.onDestroy();
    }
}
