/*
 * Moves sync files between the device and Dropbox. Each transfer entry point first checks the
 * Wi-Fi-only block, then builds SyncFileTask pairs of local path and remote name and hands them to
 * a download or upload task whose callback handles the result. The account token lives in the
 * "dbxv2" preferences and is mirrored into the client provider. The device sync info object is
 * shared state: it is stamped and serialized into the status file before uploads and compared with
 * the remote copy after a status download.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.f.ResultRecord;
import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.player.PlaybackPreparer;
import msa.apps.podcastplayer.sync.DeviceSyncInfo;
import msa.apps.podcastplayer.sync.SyncManager;
import msa.apps.podcastplayer.sync.SyncReason;
import msa.apps.podcastplayer.sync.SyncRequestListener;
import msa.apps.podcastplayer.sync.cloud.SyncFileTask;
import msa.apps.podcastplayer.sync.cloud.SyncFolderSettings;
import msa.apps.podcastplayer.sync.events.SyncStartedEvent;
import msa.apps.podcastplayer.utility.DownloadState;
import msa.apps.podcastplayer.utility.Logger;

import org.greenrobot.eventbus.EventBus;

public class DropboxSyncManager implements SyncManager {
    /**
     * Created lazily on the first getInstance call without locking; the first context passed is
     * kept for the life of the process.
     */
    private static DropboxSyncManager instance = null;
    Context context;
    DeviceSyncInfo syncInfo = null;

    private DropboxSyncManager(Context context) {
        this.context = context;
        if (syncInfo == null) {
            syncInfo = DeviceSyncInfo.getInstance(context);
        }
        // The transfer tasks take the account and folder from here, also in a fresh process
        // where the sync screen has not run.
        DropboxClientProvider.setAccessToken(getAccessToken());
        SyncFolderSettings.getSyncFolder(context);
    }

    /**
     * Writes into the cache file of that name; on an IOException it logs and still returns the
     * file, which may then hold stale or partial content.
     */
    private File writeFile(String fileName, String content) {
        File file = syncInfo.getCacheFile(fileName);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        } catch (IOException e) {
            Logger.error("File write failed: " + e.toString());
        }
        return file;
    }

    /**
     * Later calls ignore their context argument and return the same instance.
     */
    public static DropboxSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new DropboxSyncManager(context);
        }
        return instance;
    }

    /**
     * Rebuilds and saves playback info only when the url is non-null, an episode is current and
     * that episode's uuid differs from the url; otherwise nothing happens.
     */
    final void refreshNowPlaying(String url) {
        if (url != null) {
            Episode current = Episode.getInstance();
            if (current != null) {
                String oldUrl = current.getUuid();

                if (url != null && !url.equals(oldUrl)) {
                    Logger.debug("rebuild now playing file url");

                    PlaybackPreparer playbackPreparer = new PlaybackPreparer(url);
                    playbackPreparer.prepare();
                    playbackPreparer.getPlaybackInfo().save();
                }
            }
        }
    }

    /**
     * Joins the lines with their line breaks dropped, so the lines "a" and "b" read as "ab"; on an
     * IOException it returns whatever was read so far, possibly an empty string.
     */
    final String readFileContent(String fileName) {
        StringBuffer buffer = new StringBuffer("");
        String line;
        try (InputStreamReader ir = new InputStreamReader(new FileInputStream(fileName))) {
            BufferedReader reader = new BufferedReader(ir);
            line = reader.readLine();
            while (line != null) {
                buffer.append(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Blocked when the Wi-Fi-only option is on and the device is on neither Wi-Fi nor Ethernet; it
     * then posts an error result with code -1 for the screen's snackbar.
     */
    private boolean isSyncBlocked() {
        boolean stopped = AppSettings.getSyncWifiOnly() && !DownloadState.isOnWifiOrEthernet();
        if (stopped)
            EventBus.getDefault().post(new ResultRecord(context
                    .getString(R.string.stop_sync_due_to_active_download), -1, MessageType.Error));
        return stopped;
    }

    @Override
    public File getSyncFile(boolean isPlaying) {
        // Locks on this, like requestSync; the time and playback flag are stamped before
        // serializing so the written JSON carries them.
        synchronized (this) {
            syncInfo.setLastSyncTime(System.currentTimeMillis());
            syncInfo.setPlaybackOn(isPlaying);
            String controlContent = syncInfo.toJson();

            // The status file is stored under this fixed name, the same name the transfers below
            // use for their status entry.
            return writeFile("b70cad6eba2f43d4b0997e40ddff099e", controlContent);
        }
    }

    /**
     * Only removes the stored access token, synchronously with commit, and unlinks the client; the
     * activity's logout relies on this.
     */
    @Override
    public void startSync() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dbxv2", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("dbxv2_access_token").commit();
        DropboxClientProvider.setAccessToken(null);
    }

    /**
     * Stored with apply, so the write finishes in the background; unlike startSync this leaves the
     * client provider untouched, so callers must also hand the token over, as onAccessToken does.
     */
    public void saveAccessToken(String accessToken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dbxv2", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("dbxv2_access_token", accessToken).apply();
    }

    @Override
    public void requestSync(SyncRequestListener listener) {
        synchronized (this) {

            // A blocked request returns without notifying the listener.
            if (isSyncBlocked()) return;

            // A missing token reports Unknow and stops.
            String path = DropboxClientProvider.getClient().getAccessToken();
            if (path == null) {
                if (listener != null)
                    listener.onSyncRequested(SyncReason.Unknow);
                return;
            }

            // Downloads the remote status file over the cached copy; SyncTaskCallback then
            // compares it with the local sync info and reports the verdict.
            TaskCallback callback = new SyncTaskCallback(this, listener);
            DownloadTask task = new DownloadTask(DropboxClientProvider.getClient(), callback);
            SyncFileTask syncFileTask = new SyncFileTask(
                    syncInfo.getCacheFile("b70cad6eba2f43d4b0997e40ddff099e").getAbsolutePath(),
                    "b70cad6eba2f43d4b0997e40ddff099e"
            );
            task.execute(syncFileTask);
        }
    }

    @Override
    public void downloadFromServer() {
        Logger.warn("downloadFromCloud");

        if (isSyncBlocked()) return;

        // The start event shows the activity's loader before the download begins.
        EventBus.getDefault().post(new SyncStartedEvent());

        Collection<SyncFileTask> files = new ArrayList<>();
        files.add(new SyncFileTask(
                syncInfo.getCacheFile("b70cad6eba2f43d4b0997e40ddff099e").getAbsolutePath(),
                "b70cad6eba2f43d4b0997e40ddff099e"));
        // All three files are fetched: the status file, the database and the shared preferences,
        // each paired with its fixed remote name.
        String dbPath = DeviceSyncInfo.getDatabasePath(context);
        String prefsPath = DeviceSyncInfo.getSharedPrefsPath(context);
        files.add(new SyncFileTask(dbPath, "fc9b7c6211fc4adc867381e4d426db6a"));
        files.add(new SyncFileTask(prefsPath, "s2d07e325b7a56e02a3ed582d1e4816d"));

        // The current settings are written to a temp file before the download task starts.
        AppSettings.saveSettingsToTempFile(context);

        DownloadTask task = new DownloadTask(DropboxClientProvider.getClient(), new DownloadCallback(this));
        task.execute(files.toArray(new SyncFileTask[files.size()]));
    }

    @Override
    public void uploadToServer() {
        Logger.warn("uploadLocalToCloud");

        if (isSyncBlocked()) return;

        EventBus.getDefault().post(new SyncStartedEvent());

        Collection<SyncFileTask> syncFiles = new ArrayList<>();
        // The status file is regenerated first so the upload carries the current time and the
        // stored playback flag.
        SyncFileTask syncFileTask = new SyncFileTask(
                getSyncFile(syncInfo.isPlaybackOn()).getAbsolutePath(), "b70cad6eba2f43d4b0997e40ddff099e");
        syncFiles.add(syncFileTask);
        // The database goes up only when checkAndUpdateTime returns true, so an upload sends two
        // or three files; the preferences always go.
        if (syncInfo.checkAndUpdateTime()) {
            String dbPath = DeviceSyncInfo.getDatabasePath(context);
            syncFiles.add(new SyncFileTask(dbPath, "fc9b7c6211fc4adc867381e4d426db6a"));
        }
        String prefPath = DeviceSyncInfo.getSharedPrefsPath(context);
        syncFiles.add(new SyncFileTask(prefPath, "s2d07e325b7a56e02a3ed582d1e4816d"));

        UploadTask task = new UploadTask(DropboxClientProvider.getClient(), new UploadCallback(this));
        task.execute(syncFiles.toArray(new SyncFileTask[syncFiles.size()]));
    }

    @Override
    @Deprecated
    public void solveConflicts() {

    }

    /**
     * True exactly when getAccessToken would return a non-null value.
     */
    public boolean hasAccessToken() {
        SharedPreferences pref = context.getSharedPreferences("dbxv2", Context.MODE_PRIVATE);
        String path = pref.getString("dbxv2_access_token", null);
        return (path != null);
    }

    public String getAccessToken() {
        SharedPreferences pref = context.getSharedPreferences("dbxv2", Context.MODE_PRIVATE);
        return pref.getString("dbxv2_access_token", null);
    }

    public DeviceSyncInfo getSyncInfo() {
        return syncInfo;
    }

    /**
     * Like requestSync but unsynchronized, posting a start event first and handing the result to
     * ControlFileCallback instead of a listener.
     */
    public void syncControlFile() {
        if (isSyncBlocked()) return;

        EventBus.getDefault().post(new SyncStartedEvent());

        TaskCallback callback = new ControlFileCallback(this);
        DownloadTask task = new DownloadTask(DropboxClientProvider.getClient(), callback);
        SyncFileTask syncFileTask = new SyncFileTask(
                syncInfo.getCacheFile("b70cad6eba2f43d4b0997e40ddff099e").getAbsolutePath(),
                "b70cad6eba2f43d4b0997e40ddff099e"
        );
        task.execute(syncFileTask);
    }
}
