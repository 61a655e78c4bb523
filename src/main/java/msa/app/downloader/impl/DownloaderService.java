/*
 * Runs downloads as a background service: each start reloads preferences, applies any resume,
 * delete or redownload request from the intent, then scans the stored items and queues those whose
 * status and retry count allow another attempt. Queued tasks go to a fixed thread pool through a
 * completion service, and onDownloadFinished hands over the next queued task as each one ends.
 * activeCount tracks submitted tasks; when it reaches zero the service resets leftover 192 items
 * to 190, clears the notification and stops if the subclass agrees. Item changes reach listeners
 * through EventBus, an overridable hook and the notification helper.
 */
package msa.app.downloader.impl;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import msa.app.downloader.DownloadInfo;
import msa.app.downloader.DownloadStatusUtils;
import msa.app.downloader.StorageUtils;
import msa.app.downloader.WifiAccessType;
import msa.app.downloader.event.DownloadEvent;
import msa.app.downloader.event.DownloadItemEvent;
import msa.app.downloader.event.DownloadProgressEvent;
import msa.app.downloader.event.PreferencesChangedEvent;
import msa.app.downloader.event.QueueEmptyEvent;
import msa.app.downloader.event.UuidArray;
import msa.app.downloader.log.Logger;

/**
 * Subclasses decide through canStopService whether an idle service ends, and supply the
 * notification colour and title used when onCreate builds the helper.
 */
@SuppressWarnings({"unchecked", "deprecation", "rawtypes"})
public abstract class DownloaderService extends WakefulService {
    // Read once, when onCreate builds the NotificationHelper; setContentIntent calls after that do
    // not change the notification's tap target.
    private PendingIntent contentIntent;
    // Tasks submitted and not yet reported finished: raised in submitTask, lowered in
    // onDownloadFinished and checked by stopIfIdle.
    private AtomicInteger activeCount;
    // DownloadTasks waiting for a worker, filled by enqueueItem and drained by processQueue and
    // onDownloadFinished.
    private BlockingQueue pendingQueue;
    private NotificationHelper notificationHelper;
    private CompletionService completionService;
    private ExecutorService executorService;
    // Static, so the values loaded from preferences are shared by every instance and read back
    // through the getters.
    protected static boolean chargingOnly = false;
    // Processor count, or 1 when multithreaded download is off; onCreate sizes the pool from it
    // once.
    private static int threadCount = 1;
    // 1 GiB until loadPreferences replaces it with the stored gigabyte setting.
    private static long storageQuota = 1024 * 1024 * 1024L;
    private static boolean storageQuotaReached = false;
    // Shared by all instances; every shown access wraps the single list call in a lock on
    // DownloaderService.class.
    private static final List activeUuids = Collections.synchronizedList(new LinkedList());

    public static void addActiveUuid(String uuid) {
        synchronized (DownloaderService.class) {
            activeUuids.add(uuid);
        }
    }

    // Skips the item when an equal task is already waiting; that check relies on how DownloadTask
    // defines equality.
    private void enqueueItem(DownloadItem downloadItem, DownloadDatabase database) {
        DownloadTask task = new DownloadTask(this, database, downloadItem.getUrl());
        if (!this.pendingQueue.contains(task)) {
            this.pendingQueue.offer(new DownloadTask(this, database, downloadItem.getUrl()));
        }
    }

    // With resumeFailed set, only items in status 197, 196, 195 or 190 are queued; otherwise an
    // item not in 192 is queued while its retryCount is under 5. Items in 200 are never queued
    // here.
    private void processQueue(boolean resumeFailed) {
        DownloadDatabase database = DownloadDatabase.getInstance(this);
        DownloadItem[] items = database.findAll();
        if (items == null) {
            stopIfIdle();
            return;
        }
        // The cap below counts only this call's submissions, not tasks still running from an
        // earlier start; the fixed pool is what bounds how many run at once.
        int submitted = 0;
        for (DownloadItem downloadItem : items) {
            int statusCode = downloadItem.getStatusCode();
            if (statusCode != 200) {
                if (resumeFailed) {
                    if (statusCode == 197 || statusCode == 196 || statusCode == 195 || statusCode == 190) {
                        enqueueItem(downloadItem, database);
                    }
                } else if (statusCode != 192 && downloadItem.getRetryCount() < 5) {
                    enqueueItem(downloadItem, database);
                } else if (statusCode != 192 && downloadItem.getRetryCount() >= 5) {
                    // past five failures the counter runs up to 50 before the item is tried again
                    if (downloadItem.getRetryCount() < 50) {
                        // One step per scan: an item at 5 is stepped through 6 to 50 over 45
                        // scans, and the scan after that resets and queues it.
                        database.setFailCount(downloadItem.getUrl(), downloadItem.getRetryCount() + 1);
                    } else {
                        // Back at 0, the item falls into the under-5 branch on later scans.
                        database.setFailCount(downloadItem.getUrl(), 0);
                        enqueueItem(downloadItem, database);
                    }
                }
            }
        }
        // Tasks that submitTask rejects are dropped from the queue and do not count toward the
        // cap.
        while (true) {
            DownloadTask task = (DownloadTask) this.pendingQueue.poll();
            if (task == null) {
                break;
            }
            if (submitTask(task)) {
                submitted++;
            }
            // start at most one task per worker thread here
            if (submitted >= threadCount) {
                // Remaining tasks wait for onDownloadFinished; for example with threadCount 2 and
                // three queued, two start and the third stays queued. The idle check is skipped
                // because work was just started.
                return;
            }
        }
        // Queue exhausted: stopIfIdle rechecks activeCount, so the service keeps running while
        // earlier tasks are still active.
        stopIfIdle();
    }

    // Submits only if the uuid still has a database record, so a task whose item was deleted after
    // queuing is discarded. activeCount is raised before submit so a concurrent stopIfIdle already
    // counts the task.
    private boolean submitTask(DownloadTask task) {
        if (DownloadDatabase.getInstance(this).exists(task.getUuid())) {
            this.activeCount.incrementAndGet();
            this.completionService.submit(task);
            return true;
        }
        return false;
    }

    public static void removeActiveUuid(String uuid) {
        synchronized (DownloaderService.class) {
            activeUuids.remove(uuid);
        }
    }

    private void postItemEvent(DownloadInfo downloadInfo) {
        EventBus.getDefault().post(new DownloadItemEvent(downloadInfo));
    }

    public static boolean isActiveUuid(String str) {
        boolean contains;
        synchronized (DownloaderService.class) {
            contains = activeUuids.contains(str);
        }
        return contains;
    }

    // Sets control 1 and status 193 on the listed items that are not finished, in one database
    // call, then republishes each; finished items and unknown uuids are left alone. The
    // notification is cleared even when nothing changed.
    private void retryUuids(String[] strArr) {
        DownloadDatabase database = DownloadDatabase.getInstance(this);
        DownloadItem[] findByUuids = database.findByUuids(strArr);
        if (findByUuids != null) {
            List arrayList = new ArrayList(findByUuids.length);
            for (DownloadItem downloadItem : findByUuids) {
                int statusCode = downloadItem.getStatusCode();
                if (!DownloadStatusUtils.isFinished(statusCode)) {
                    arrayList.add(downloadItem.getUrl());
                }
            }
            if (!arrayList.isEmpty()) {
                database.setControlAndStatus(arrayList, 1, 193);
                for (String uuid : (List<String>) arrayList) {
                    refreshItem(uuid);
                }
            }
            if (this.notificationHelper != null) {
                this.notificationHelper.cancelNotification();
            }
        }
    }

    private DownloadInfo loadItem(String str) {
        return DownloadDatabase.getInstance(this).findByUuid(str);
    }

    // Reads every download setting into static fields and NetworkMonitor; missing keys take the
    // defaults given here, so the Wi-Fi-only flag defaults to true and roaming to allowed.
    private void loadPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        chargingOnly = sp.getBoolean("downloadOnChargingOnly", false);
        NetworkMonitor.setRequestorDisallowed(sp.getBoolean("downloadWIFIOnly", true));
        NetworkMonitor.setRoamingAllowed(sp.getBoolean("downloadDataRoaming", true));
        NetworkMonitor.setFilterMode(WifiAccessType.fromValue(sp.getInt(WifiAccessType.wifiAccessingTypeKey, 0)));
        NetworkMonitor.setSsidFilter(sp.getStringSet(WifiAccessType.selectedWifiListKey, new HashSet()));
        // The quota is stored in gigabytes and scaled by 2^30: the default 5.0 becomes
        // 5,368,709,120 bytes.
        storageQuota = (long) (sp.getFloat("downloadStorageQuota", 5.0f) * 1.073741824E9f);
        try {
            // The setting is a string and only a value parsing to 1 sets the flag; a non-numeric
            // value throws, the trace is printed and the previous flag stays.
            storageQuotaReached = Integer.parseInt(sp.getString("whenStorageQuotaReached", "0")) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Does nothing while any task is active. Otherwise it resets leftover 192 items, clears the
    // notification, and runs onQueueEmpty and stopSelf only when canStopService allows.
    private void stopIfIdle() {
        if (this.activeCount.get() <= 0) {
            // Errors here are printed and swallowed so the notification is still cleared and the
            // stop check still runs.
            try {
                requeuePendingItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.notificationHelper != null) {
                this.notificationHelper.cancelNotification();
            }
            if (canStopService()) {
                onQueueEmpty();
                stopSelf();
            }
        }
    }

    // Moves every item left in status 192 to 190 and republishes it; processQueue never queues an
    // item in 192, so this reset is what lets such items be picked up on a later scan.
    private void requeuePendingItems() {
        DownloadDatabase database = DownloadDatabase.getInstance(this);
        DownloadItem[] findAll = database.findAll();
        if (findAll != null) {
            List arrayList = new ArrayList();
            for (DownloadItem downloadItem : findAll) {
                if (downloadItem.getStatusCode() == 192) {
                    arrayList.add(downloadItem.getUrl());
                }
            }
            if (!arrayList.isEmpty()) {
                database.setStatus(arrayList, 190);
                for (String uuid : (List<String>) arrayList) {
                    refreshItem(uuid);
                }
                if (this.notificationHelper != null) {
                    this.notificationHelper.cancelNotification();
                }
            }
        }
    }

    // Called just before stopSelf; an override that skips super means no QueueEmptyEvent is
    // posted.
    protected void onQueueEmpty() {
        EventBus.getDefault().post(new QueueEmptyEvent());
    }

    // Asked each time the service goes idle; returning false keeps it running with nothing queued.
    protected abstract boolean canStopService();

    public abstract int getAccentColor();

    public abstract String getNotificationTitle();

    public boolean isChargingOnly() {
        return chargingOnly;
    }

    public long getStorageQuota() {
        return storageQuota;
    }

    public boolean isStorageQuotaReached() {
        return storageQuotaReached;
    }

    // Runs on the calling thread before the item event is posted; the default does nothing.
    protected void onItemStateChanged(DownloadInfo downloadInfo) {
    }

    // Called by reportProgress before its DownloadEvent is posted; broadcastProgress does not call
    // it.
    public void onProgressUpdate(String url, int percent, String statusMessage, long totalBytes) {
    }

    public void setContentIntent(PendingIntent pendingIntent) {
        this.contentIntent = pendingIntent;
    }

    // Being final, subclasses cannot drop the event and customise only through onProgressUpdate.
    public final void reportProgress(String url, int percent, String statusMessage, long totalBytes) {
        onProgressUpdate(url, percent, statusMessage, totalBytes);
        EventBus.getDefault().post(new DownloadEvent(url, percent, statusMessage, totalBytes));
    }

    // Posts a DownloadProgressEvent, a different event type from reportProgress, and skips the
    // hook.
    public void broadcastProgress(String url, int percent, String statusMessage, long totalBytes) {
        EventBus.getDefault().post(new DownloadProgressEvent(url, percent, statusMessage, totalBytes));
    }

    // An item is reset to control 0, status 190 and retry count 0 when its file is missing or its
    // status is not a success; an item with an existing file and a success status is left as is.
    // Unknown uuids are only logged. Nothing is queued here; from onStartCommand, the scan that
    // follows picks the reset items up.
    public void resumeItems(String... strArr) {
        if (strArr != null) {
            DownloadDatabase database = DownloadDatabase.getInstance(this);
            for (String str : strArr) {
                DownloadItem findByUuid = database.findByUuid(str);
                if (findByUuid != null) {
                    if (!StorageUtils.fileExists(StorageUtils.resolvePath(findByUuid.getFileName()))) {
                        findByUuid.setControl(0);
                        findByUuid.setStatusCode(190);
                        findByUuid.setRetryCount(0);
                        database.save(findByUuid);
                        refreshItem(str);
                    } else if (!DownloadStatusUtils.isSuccess(findByUuid.getStatusCode())) {
                        findByUuid.setControl(0);
                        findByUuid.setStatusCode(190);
                        findByUuid.setRetryCount(0);
                        database.save(findByUuid);
                        refreshItem(str);
                    }
                } else {
                    Logger.error("Item not found for uuid " + str);
                }
            }
        }
    }

    // Status and retry count are always cleared; total bytes are also cleared only when verifyFile
    // rejects the resolved file. Control is left unchanged, unlike resumeItems.
    public void redownloadItems(String... strArr) {
        if (strArr != null) {
            DownloadDatabase database = DownloadDatabase.getInstance(this);
            for (String str : strArr) {
                DownloadItem findByUuid = database.findByUuid(str);
                if (findByUuid != null) {
                    if (!StorageUtils.verifyFile(StorageUtils.resolvePath(findByUuid.getFileName()), 0L, true)) {
                        findByUuid.setStatusCode(0);
                        findByUuid.setTotalBytes(0L);
                    }
                    findByUuid.setStatusCode(0);
                    findByUuid.setRetryCount(0);
                    database.save(findByUuid);
                    refreshItem(str);
                } else {
                    Logger.error("Item not found for uuid " + str);
                }
            }
        }
    }

    // The record is read first because the file path comes from it; with no record only the row
    // delete runs and no file is removed.
    public void deleteItems(String... strArr) {
        if (strArr != null) {
            DownloadDatabase database = DownloadDatabase.getInstance(this);
            for (String str : strArr) {
                DownloadItem findByUuid = database.findByUuid(str);
                if (findByUuid != null) {
                    database.deleteByUuid(str);
                    StorageUtils.deleteFile(StorageUtils.resolvePath(findByUuid.getFileName()));
                } else {
                    database.deleteByUuid(str);
                }
            }
        }
    }

    // Sends one item to the subclass hook, an EventBus DownloadItemEvent and an asynchronous
    // notification update, in that order; null does nothing.
    public void publishItem(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            onItemStateChanged(downloadInfo);
            postItemEvent(downloadInfo);
            this.notificationHelper.enqueueUpdate(downloadInfo);
        }
    }

    // Reloads from the database so listeners see stored values; if findByUuid returns null nothing
    // is published.
    public void refreshItem(String str) {
        publishItem(loadItem(str));
    }

    // Replaces the finished task with the next queued one whose item still exists, discarding
    // stale ones, so the number running stays level. The idle check runs only when the queue is
    // empty: with two running and nothing queued, the first call leaves activeCount at 1 and keeps
    // going, the second reaches 0.
    public void onDownloadFinished() {
        this.activeCount.decrementAndGet();
        DownloadTask task = (DownloadTask) this.pendingQueue.poll();
        while (task != null && !submitTask(task)) {
            task = (DownloadTask) this.pendingQueue.poll();
        }
        if (task == null) {
            stopIfIdle();
        }
    }

    // Start-only service: returning null means clients cannot bind.
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // threadCount is static, so this overwrites the value seen by every instance.
            threadCount = Runtime.getRuntime().availableProcessors();
            ApplicationInfo applicationInfo = getApplicationInfo();
            // A failure here leaves notificationHelper null, which several methods check for.
            this.notificationHelper = new NotificationHelper(this, getPackageManager().getApplicationLabel(applicationInfo), getAccentColor(), getNotificationTitle(), this.contentIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Multithreaded download defaults to on from API 19 and off below; when off, the pool gets
        // one worker.
        boolean multithreadDownload = Build.VERSION.SDK_INT < 19 ? sp.getBoolean("multithreadDownload", false) : sp.getBoolean("multithreadDownload", true);
        if (!multithreadDownload) {
            threadCount = 1;
        }
        loadPreferences();
        // Registers the UuidArray and PreferencesChangedEvent handlers below; onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);
        this.pendingQueue = new LinkedBlockingQueue();
        // Pool size is fixed here; later changes to threadCount do not resize it.
        this.executorService = Executors.newFixedThreadPool(threadCount);
        this.completionService = new ExecutorCompletionService(this.executorService);
        this.activeCount = new AtomicInteger(0);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (this.notificationHelper != null) {
            this.notificationHelper.cancelNotification();
            this.notificationHelper.shutdown();
        }
        // shutdown refuses new submissions but lets running downloads finish on their threads.
        this.executorService.shutdown();
        super.onDestroy();
    }

    // ASYNC mode runs this on EventBus's background pool, so the database work does not block the
    // poster.
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventBackgroundThread(UuidArray uuidArray) {
        if (uuidArray != null) {
            String[] uuids = uuidArray.getUuids();
            if (uuids != null) {
                retryUuids(uuids);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventBackgroundThread(PreferencesChangedEvent preferencesChangedEvent) {
        if (preferencesChangedEvent != null) {
            try {
                // An interrupt only ends the 200 ms wait early; preferences are reloaded either
                // way.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadPreferences();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reloaded on every start so settings changed while the service was stopped take effect.
        loadPreferences();
        StorageUtils.resetCounter();
        boolean resumeFailed = false;
        // A null intent, as on a sticky restart, skips the requests and goes straight to the scan.
        if (intent != null) {
            try {
                String action = intent.getAction();
                String[] uuids;
                // Actions are compared ignoring case; an unknown action or a missing uuid extra
                // falls through to the scan.
                if ("msa_downloader_request_resume".equalsIgnoreCase(action)) {
                    uuids = intent.getStringArrayExtra("msa_downloader_extra_uuid");
                    if (uuids != null) {
                        resumeItems(uuids);
                    }
                } else if ("msa_downloader_request_delete".equalsIgnoreCase(action)) {
                    uuids = intent.getStringArrayExtra("msa_downloader_extra_uuid");
                    if (uuids != null) {
                        deleteItems(uuids);
                    }
                } else if ("msa_downloader_request_redownload".equalsIgnoreCase(action)) {
                    uuids = intent.getStringArrayExtra("msa_downloader_extra_uuid");
                    if (uuids != null) {
                        redownloadItems(uuids);
                    }
                } else if ("msa_downloader_wifi_connected".equalsIgnoreCase(action)) {
                    // Switches the scan to resuming only items in the statuses listed in
                    // processQueue's resumeFailed branch.
                    resumeFailed = true;
                }
            } catch (Exception e) {
                // Errors in a request are printed and swallowed so the scan below still runs.
                e.printStackTrace();
            }
        }
        processQueue(resumeFailed);
        // 1 is Service.START_STICKY, so the system may recreate the service with a null intent
        // after killing it.
        return 1;
    }
}
