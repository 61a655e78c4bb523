/*
 * Refreshes podcast feeds periodically, running under the wake and wifi locks that WakefulJob
 * takes. runJob stores the job context in a field, loads extra settings and sets the download list
 * context once per instance. It skips the refresh when the charging-only setting is on and the
 * device is not charging. fetchFeedsAndNotify then optionally starts device sync, starts the
 * downloader service and runs the feed update. It posts one notification listing pending new
 * episodes, and finally syncs and resolves conflicts. buildNotification reads the context field,
 * so it must be called only after runJob has set it.
 */
package msa.apps.podcastplayer.jobs;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.bravilin.app.R;
import com.bravilin.app.StartupActivity;

import java.util.Collection;

import msa.apps.podcastplayer.app.service.MsaDownloaderService;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.RefreshSource;
import msa.apps.podcastplayer.sync.SyncScheduler;
import msa.apps.podcastplayer.utility.BoldText;

public class FetchPodcastFeedJob extends WakefulJob {
    /**
     * The notification id is fixed from the tag, so each new notification replaces the previous
     * one instead of stacking.
     */
    private static final int JOB_TAG_HASH_ID = "FetchPodcastFeedJobTag".hashCode();
    /**
     * Guards initializeOnce; the flag lives per job instance, not per process.
     */
    private boolean initialized = false;
    /**
     * Set at the start of runJob; fetchFeedsAndNotify and buildNotification both need it to be
     * non-null.
     */
    private Context context;

    private void initializeOnce(Context context) {
        if (initialized)
            return;

        initialized = true;
        DownloadListManager.INSTANCE.setContext(context);

    }

    private void fetchFeedsAndNotify() {
        if (AppSettings.getSyncDevices()) {
            SyncScheduler.onSyncStart(context);
        }
        //Starts the podcast downloading service.
        try {
            // A failure to start the service is printed and does not stop the feed update below.
            Intent intent = new Intent(context, MsaDownloaderService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FeedUpdateManager.Instance.startUpdate(context, RefreshSource.FEED_UPDATE_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pending items are read even if startUpdate threw, so items already pending are still
        // notified; each pair is a bolded prefix and its text.
        Collection<Pair<String, String>> updated = FeedUpdateManager.Instance.getPendingItems();
        // Nothing is posted when no items are pending, and an earlier notification with the same
        // id is left as it is.
        if (!updated.isEmpty()) {
            //Throw a notification for new podcasts;
            final NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(JOB_TAG_HASH_ID, buildNotification(updated));
        }
        if (AppSettings.getSyncDevices()) {
            SyncScheduler.syncNow(context);
            SyncScheduler.solveConflicts(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Notification buildNotification(Collection<Pair<String, String>> updated) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        int itemCount = updated.size();
        builder.setContentTitle(context.getString(R.string.new_episodes_available));
        builder.setNumber(itemCount);
        builder.setSmallIcon(R.drawable.ic_stat_podcast);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);

        Intent notifyIntent = new Intent(context, StartupActivity.class);
        notifyIntent.setAction("msa.app.action.view_unplayed");
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 14704 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // activity, so a tap always carries this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                14704,
                notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationCompat.InboxStyle
                style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle(context.getString(R.string.new_episodes_available));
        // Each pending item becomes one inbox line, while the collapsed content text below shows
        // only the first item.
        for (Pair<String, String> item : updated) {
            style.addLine(BoldText.boldPrefix(item.first, item.second));
        }
        builder.setStyle(style);

        // updated is non-empty because the caller checks it; an empty collection here would throw
        // NoSuchElementException.
        Pair<String, String> item = updated.iterator().next();
        builder.setContentText(BoldText.boldPrefix(item.first, item.second));

        // Accent color and public lock-screen visibility are set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(BoldText.getAccentColor());
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String ringtone = sharedPreferences.getString("newEpisodeRingtone", null);
        // A missing or empty ringtone preference leaves the builder's sound unset.
        if (ringtone != null && ringtone.length() > 0)
            builder.setSound(Uri.parse(ringtone));

        boolean vibrate = sharedPreferences.getBoolean("newEpisodeVibrate", false);
        if (vibrate) {
            // Vibration pattern: no initial delay, then vibrate for 1000 ms.
            long[] vibrates = new long[]{0, 1000};
            builder.setVibrate(vibrates);
        }

        boolean light = sharedPreferences.getBoolean("newEpisodeLight", false);
        if (light) {
            // White light, on for 300 ms and off for 1000 ms.
            builder.setLights(Color.WHITE, 300, 1000);
        }

        return builder.build();
    }

    @Override
    protected Result runJob(Params params) {
        try {
            context = getContext();
            AppSettings.loadExtraSettings(context);
            initializeOnce(context);

            // Feeds are refreshed by default; only the charging-only setting, with the device not
            // charging, skips the refresh.
            boolean refreshFeeds = true;
            if (AppSettings.getChargingFeedUpdateOnly()) {
                refreshFeeds = BatteryUtils.isPhoneCharging(context);
            }

            if (refreshFeeds) {
                fetchFeedsAndNotify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SUCCESS is returned even after an exception, which is printed and swallowed.
        return Result.SUCCESS;
    }
}
