/*
 * Static entry points that start SyncService with intents, plus process-wide counters for syncs in
 * progress. sync, syncNow, startSync and startSyncWithPlayback all go through runSync and differ
 * only in their three boolean extras. setAsMaster and solveConflicts send named actions instead.
 * markSyncStart and markSyncEnd must be called in pairs, because isSyncActive and DeviceSyncInfo
 * read the count and the start time.
 */
package msa.apps.podcastplayer.sync;

import android.content.Context;
import android.content.Intent;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.utility.DownloadState;

public final class SyncScheduler {
    /**
     * Changed only by markSyncStart and markSyncEnd, with no locking.
     */
    private static int activeSyncCount = 0;
    private static long lastSyncStart = 0;
    private static long lastSyncEnd = 0;
    private static long syncIntervalMs = 600000;

    public static void sync(Context context) {
        runSync(context, false, false, true);
    }

    public static void setAsMaster(Context context, boolean playbackOn) {
        // Returns early when sync is limited to Wi-Fi and the device is on neither Wi-Fi nor
        // Ethernet. It does not check isSyncEnabled itself; SyncService checks it on arrival.
        if (context == null || AppSettings.getSyncWifiOnly() && !DownloadState.isOnWifiOrEthernet()) {
            return;
        }
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction("action_set_as_master");
        intent.putExtra("extra_playback_on", playbackOn);
        context.startService(intent);
    }

    public static void syncNow(Context context) {
        // Sends the same extras as startSyncWithPlayback.
        runSync(context, true, true, false);
    }

    public static void onSyncStart(Context context) {
    }

    public static void onSyncIdle() {
    }

    public static void startSync(Context context) {
        runSync(context, false, true, false);
    }

    public static void startSyncWithPlayback(Context context) {
        runSync(context, true, true, false);
    }

    /**
     * Sync runs when device sync is turned on in the settings.
     */
    public static boolean isSyncEnabled() {
        return AppSettings.getSyncDevices();
    }

    /**
     * Asks SyncService for a sync request; the service compares the control file on the cloud
     * with this device and uploads, downloads or takes over.
     */
    private static void runSync(Context context, boolean playbackOn, boolean homeVisible, boolean waitForResult) {
        // A null context or sync turned off in the settings sends nothing.
        if (context == null || !isSyncEnabled()) {
            return;
        }
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra("extra_playback_on", playbackOn);
        intent.putExtra("extra_home_visible", homeVisible);
        intent.putExtra("extra_sync_and_wait", waitForResult);
        context.startService(intent);
    }

    public static boolean isSyncActive() {
        return activeSyncCount > 0;
    }

    public static void markSyncStart() {
        activeSyncCount++;
        // Records the start even when another sync is already counted, so getLastSyncStart
        // reflects the most recent start.
        lastSyncStart = System.currentTimeMillis();
    }

    public static void solveConflicts(Context context) {
        // Requires Wi-Fi or Ethernet whatever the Wi-Fi-only setting says.
        if (!DownloadState.isOnWifiOrEthernet()) {
            return;
        }
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction("action_solve_conflicts");
        context.startService(intent);
    }

    public static void markSyncEnd() {
        activeSyncCount--;
        // Uses <= 0 rather than == 0, so an extra end that drives the count negative still reaches
        // onSyncIdle.
        if (activeSyncCount <= 0) {
            onSyncIdle();
        }
    }

    public static long getLastSyncStart() {
        return lastSyncStart;
    }
}
