/*
 * Keeps one ongoing notification listing downloads in an active state. enqueueUpdate runs an
 * ItemUpdateTask per item on a single-thread executor, so tasks run one at a time in submission
 * order. updateItem adds or removes the item in an ordered map keyed by getUrl(), then rebuilds
 * the whole notification, or cancels it once the map is empty. Every notify and cancel uses the
 * same id, so at most one such notification exists.
 */
package msa.app.downloader.impl;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import msa.app.downloader.DownloadInfo;
import msa.app.downloader.DownloadState;
import msa.app.downloader.R;
import msa.app.downloader.StorageUtils;

public class NotificationHelper {
    /**
     * String.hashCode is defined by the language, so this id is the same on every run and cancel
     * reaches the notification that notify posted.
     */
    final static int NOTIFICATION_ID = "DownloadNotification".hashCode();
    /**
     * Reused for every rebuild; the timestamp set in the constructor is never updated, so the
     * notification keeps its creation time.
     */
    private final NotificationCompat.Builder builder;
    private final Context context;
    private final NotificationManager notificationManager;
    private final String appLabel;
    private Notification notification;
    private final ExecutorService executor;
    /**
     * Active items in insertion order, which sets the order of entries in the expanded text; read
     * and written under this object's lock.
     */
    private final Map items = new LinkedHashMap();
    private final PendingIntent contentIntent;
    private final int accentColor;

    /**
     * Nothing is shown until the first update with an active item.
     */
    NotificationHelper(Context context, CharSequence title, int accentColor, String appLabel, PendingIntent contentIntent) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        this.accentColor = accentColor;
        this.appLabel = appLabel;
        this.contentIntent = contentIntent;
        builder = new NotificationCompat.Builder(this.context);
        builder.setWhen(System.currentTimeMillis());
        executor = Executors.newSingleThreadExecutor();
    }

    @TargetApi(21)
    private Notification buildNotification(int smallIcon) {
        // A zero icon falls back to a fixed system resource id.
        if (smallIcon != 0)
            builder.setSmallIcon(smallIcon);
        else
            builder.setSmallIcon(17301633);
        // The title line is the state_downloading string followed by the number of active items.
        String state = context.getString(R.string.state_downloading) + ": " + items.size();
        builder.setOngoing(true);
        builder.setContentIntent(contentIntent);
        builder.setOnlyAlertOnce(true);
        builder.setContentTitle(appLabel);
        builder.setContentText(state);
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setColor(accentColor).setVisibility(1);
        }
        NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
        StringBuilder inboxString = new StringBuilder();
        boolean first = true;
        for (String key : (Set<String>) items.keySet()) {
            DownloadInfo item = (DownloadInfo) items.get(key);
            if (first) {
                first = false;
            } else {
                inboxString.append("<br>");
            }
            inboxString.append("<b>\u2022 ").append(item.getMimeType()).append("</b>").append("<br>");
            // A percentage is shown only when getDownloadId() is positive, which keeps the
            // division away from zero, and getTotalBytes() is not -1; otherwise "--%". For 50 and
            // 200 the result is 25.
            if ((item.getDownloadId() > 0) && (-1 != item.getTotalBytes())) {
                int prog = (int) ((item.getTotalBytes() * 100.0) / item.getDownloadId());
                inboxString.append(" ").append(prog).append("% ");
            } else
                inboxString.append("--%");
            inboxString.append(StorageUtils.formatSizeRatio(item.getTotalBytes(), item.getDownloadId()));
        }
        inboxStyle.setBigContentTitle(appLabel);
        inboxStyle.setSummaryText(state);
        // Entries are joined with <br> and labels are bolded, so the text is parsed as HTML.
        inboxStyle.bigText(Html.fromHtml(inboxString.toString()));
        builder.setStyle(inboxStyle);
        return builder.build();
    }

    private boolean isActiveState(DownloadState state) {
        if ((state == DownloadState.STATE_DOWNLOADING)
                || (state == DownloadState.STATE_FETCHING_URL)
                || (state == DownloadState.STATE_CONNECTING)) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized so the map change and the rebuild that reads the map happen as one step.
     */
    final synchronized void updateItem(DownloadInfo item) {
        if (isActiveState(item.getState())) {
            items.put(item.getUrl(), item);
        } else {
            items.remove(item.getUrl());
        }
        if (items.isEmpty()) {
            cancelNotification();
        } else {
            notification = buildNotification(android.R.drawable.stat_sys_download);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public void shutdown() {
        cancelNotification();
        executor.shutdown();
    }

    /**
     * After shutdown the map is emptied and the notification cancelled instead of queuing; a
     * rejected execute only cancels.
     */
    public void enqueueUpdate(DownloadInfo item){
        if (executor.isShutdown()) {
            synchronized (this) {
                items.clear();
            }
            cancelNotification();
            return;
        }

        try {
            executor.execute(new ItemUpdateTask(this, item));
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            cancelNotification();
        }
    }

    public void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
