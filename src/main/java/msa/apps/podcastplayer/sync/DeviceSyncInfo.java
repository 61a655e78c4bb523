/*
 * Describes a device taking part in sync: its id, name, versions, timestamps, and whether playback
 * or a sync is active. The getInstance singleton describes this device, while fromJson rebuilds
 * another device's record from the JSON that toJson writes. The comparison methods then read the
 * other record's fields directly. isPlaybackOn, isUIVisible and getUIUpdateTime refresh their
 * fields from PlaybackService and SyncScheduler on each call. Calling them on a parsed record
 * would overwrite its values with this device's. Static helpers cache the package name and file
 * paths once per process.
 */
package msa.apps.podcastplayer.sync;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import java.io.File;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.player.PlaybackService;
import msa.apps.podcastplayer.sync.device.DeviceIdentity;
import msa.apps.podcastplayer.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSyncInfo {
    private static long checkPeriod = 0;
    private static String sharedPrefsPath = null;
    private static String packageName = null;
    /**
     * Static, so one value is shared by every instance. It holds the last database refresh time
     * that checkAndUpdateTime has seen.
     */
    private static long lastCheckTime = 0;
    private static String cachedPath = null;
    /**
     * Filled on the first getDatabasePath call and reused after that.
     */
    private static String databasePath = null;
    /**
     * Filled on the first getSharedPrefsPath call and reused after that.
     */
    private static String cachedPrefsPath = null;
    private static DeviceSyncInfo instance = null;
    private String deviceUuid = null;
    private String deviceName = null;
    private long lastSyncTime = 0;
    /**
     * These defaults hold until overwritten. The context constructor replaces appVersion with the
     * package versionCode, and fromJson replaces both when parsing reaches those keys.
     */
    private int dbVersion = 30;
    private int appVersion = 142;
    private boolean uiVisible = false;
    private boolean playbackOn = false;
    private long uiUpdateTime = 0;
    private File cacheDir;

    /**
     * Only fromJson uses this, so parsed records have no cacheDir and no values from a Context.
     */
    private DeviceSyncInfo() {
    }

    private DeviceSyncInfo(Context context) {
        this.deviceUuid = DeviceIdentity.getDeviceUuid(context);
        this.deviceName = DeviceIdentity.getDeviceName(context);
        // If the package lookup fails, appVersion keeps its default of 142.
        try {
            this.appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        this.cacheDir = context.getCacheDir();
    }

    public static DeviceSyncInfo getInstance(Context context) {
        // Created lazily on the first call. Later calls ignore their context and return the first
        // instance.
        if (instance == null) {
            instance = new DeviceSyncInfo(context);
        }
        return instance;
    }

    public static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static DeviceSyncInfo fromJson(String jsonString) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null only when the text is not valid JSON.
        if (obj == null) {
            return null;
        }
        DeviceSyncInfo dsi = new DeviceSyncInfo();
        // Keys are read in order, and the first missing or mistyped key stops the rest. For
        // example, a record without "UIUpdateTime" keeps its name and UUID but has lastSyncTime 0,
        // dbVersion 30 and both flags false.
        try {
            dsi.deviceName = obj.getString("deviceName");
            dsi.deviceUuid = obj.getString("deviceUUID");
            dsi.uiUpdateTime = obj.getLong("UIUpdateTime");
            dsi.lastSyncTime = obj.getLong("lastSyncTime");
            dsi.dbVersion = obj.getInt("DBVersion");
            dsi.appVersion = obj.getInt("appVersion");
            dsi.playbackOn = obj.getBoolean("isPlaybackOn");
            dsi.uiVisible = obj.getBoolean("isUIVisible");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dsi;
    }

    /**
     * Built once and cached, e.g. /data/data/<package>/databases/ippdb.sqlite.
     */
    public static String getDatabasePath(Context context) {
        if (databasePath == null) {
            // the database's own place (the app's data folder, which need not be under /data/data)
            databasePath = context.getDatabasePath("ippdb.sqlite").getAbsolutePath();
        }
        return databasePath;
    }

    /**
     * Built once and cached: <package>_preferences.xml under the app's data folder's
     * shared_prefs.
     */
    public static String getSharedPrefsPath(Context context) {
        if (cachedPrefsPath == null) {
            // the app's data folder: the parent of its databases folder
            File dir = context.getDatabasePath("ippdb.sqlite").getParentFile().getParentFile();
            String packageName = getPackageName(context);
            StringBuilder sb = new StringBuilder();
            sb.append(dir.getAbsolutePath()).append(File.separator).append("shared_prefs").append(File.separator)
                    .append(packageName).append("_preferences.xml");
            cachedPrefsPath = sb.toString();
        }
        return cachedPrefsPath;
    }

    public String getDeviceUuid() {
        return this.deviceUuid;
    }

    public void setLastSyncTime(long syncTime) {
        this.lastSyncTime = syncTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPlaybackOn(boolean value) {
        this.playbackOn = value;
    }

    public boolean isSameDevice(DeviceSyncInfo deviceSyncInfo) {
        boolean z = false;
        // A null record, or one without a UUID, counts as the same device. Otherwise the UUIDs
        // must be equal: "a" with "a" is true, "a" with "b" is false.
        if (deviceSyncInfo == null || deviceSyncInfo.deviceUuid == null || deviceSyncInfo.deviceUuid.equals(this.deviceUuid)) {
            z = true;
        }
        return z;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public boolean shouldTakeOver(DeviceSyncInfo otherDevice) {
        boolean useUpdateTimestamps = true;
        boolean takeoverControl;
        // With no record from the other device, this device takes over.
        if (otherDevice == null) {
            takeoverControl = useUpdateTimestamps;
        } else {
            // If the other device shows neither playback nor an active sync, this device takes
            // over without comparing times.
            if (otherDevice.playbackOn || otherDevice.uiVisible) {
                // The other device is active, so this one must be active too. If isPlaybackOn() is
                // true, isUIVisible() is not called and uiVisible is left unrefreshed.
                if (isPlaybackOn() || isUIVisible()) {
                    // Strictly later wins: this device's 2000 against the other's 1000 takes over,
                    // and equal times do not.
                    if (getUIUpdateTime() > otherDevice.uiUpdateTime) {
                        takeoverControl = true;
                    } else {
                        takeoverControl = false;
                    }
                } else {
                    takeoverControl = false;
                }
            } else {
                takeoverControl = true;
            }
        }
        Logger.warn("takeoverControl " + takeoverControl);
        return takeoverControl;
    }

    public long getLastSyncTime() {
        return this.lastSyncTime;
    }

    /**
     * Resolves against the cache dir captured at construction. On a fromJson record cacheDir is
     * null, so child is used as a plain relative path.
     */
    public File getCacheFile(String child) {
        return new File(this.cacheDir, child);
    }

    /**
     * True unless the other record's dbVersion is strictly higher. A null record or equal versions
     * count as newer: 30 against 30 is true, 30 against 31 is false.
     */
    public boolean hasNewerDbVersion(DeviceSyncInfo otherDeviceInfo) {
        boolean z = true;
        if (otherDeviceInfo != null) {
            if (this.dbVersion < otherDeviceInfo.dbVersion) {
                z = false;
            }
        }
        return z;
    }

    public String toJson() {
        try {
            // Keys match those fromJson reads. The last three getters refresh this object's live
            // fields as they are serialized. Returns null if building the JSON fails.
            JSONObject obj = new JSONObject();
            obj.put("deviceName", getDeviceName());
            obj.put("deviceUUID", getDeviceUuid());
            obj.put("UIUpdateTime", getUIUpdateTime());
            obj.put("lastSyncTime", getLastSyncTime());
            obj.put("DBVersion", getDbVersion());
            obj.put("appVersion", getAppVersion());
            obj.put("isPlaybackOn", isPlaybackOn());
            obj.put("isUIVisible", isUIVisible());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getDbVersion() {
        return this.dbVersion;
    }

    public int getAppVersion() {
        return this.appVersion;
    }

    public boolean isUIVisible() {
        // Taken from SyncScheduler's active-sync count and stored in the field.
        this.uiVisible = SyncScheduler.isSyncActive();
        return this.uiVisible;
    }

    public boolean isPlaybackOn() {
        this.playbackOn = PlaybackService.isRunning();
        return this.playbackOn;
    }

    public long getUIUpdateTime() {
        // The most recent markSyncStart time, in System.currentTimeMillis() terms, stored in the
        // field.
        this.uiUpdateTime = SyncScheduler.getLastSyncStart();
        return this.uiUpdateTime;
    }

    public boolean checkAndUpdateTime() {
        // True once per new database refresh. For example, with lastCheckTime 0 and refresh time
        // 500, the first call returns true and records 500, and later calls return false until the
        // refresh time grows. Because lastCheckTime is static, this once-only rule holds across
        // every instance.
        if (lastCheckTime < DatabaseManager.INSTANCE.getLastRefreshTime()) {
            lastCheckTime = DatabaseManager.INSTANCE.getLastRefreshTime();
            return true;
        }
        return false;
    }
}
