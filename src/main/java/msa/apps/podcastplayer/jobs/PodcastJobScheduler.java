/*
 * Schedules, reschedules or cancels the three periodic jobs through the job library's JobManager.
 * Each schedule method first asks shouldSchedule, and setUpdateCurrent makes a newly built request
 * replace an existing one with the same tag. Every job is persisted across reboots and enforces
 * its requirements.
 */
package msa.apps.podcastplayer.jobs;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model.UpdateInterval;

public class PodcastJobScheduler {

    public static void cancelJob(String tag) {
        JobManager.instance().cancelAllForTag(tag);
    }

    public static void scheduleFetchPodcastFeed(final UpdateInterval feedRefreshInterval, ScheduleAction action) {
        if (!shouldSchedule("FetchPodcastFeedJobTag", action))
            return;

        UpdateInterval refreshInterval = feedRefreshInterval;
        // The period is getHours() times 3,600,000 ms, so a three-hour interval gives 10,800,000
        // ms.
        if (feedRefreshInterval == UpdateInterval.SYSTEM_DEFAULT) {
            refreshInterval = UpdateInterval.EVERY_THREE_HOUR;
        }

        new JobRequest.Builder("FetchPodcastFeedJobTag")
                .setPeriodic(refreshInterval.getHours() * 3600L * 1000L)
                .setPersisted(true)
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequiresCharging(AppSettings.getChargingFeedUpdateOnly())
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    public static void scheduleAutoBackup(ScheduleAction action) {
        if (!shouldSchedule("AutoBackupJobTag", action))
            return;

        new JobRequest.Builder("AutoBackupJobTag")
                .setPeriodic(7 * 24 * 3600L * 1000L)  //repeat every week
                .setPersisted(true)
                .setUpdateCurrent(true)
                .setRequiresDeviceIdle(true)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    public static void scheduleFeedValidation(ScheduleAction action) {
        if (!shouldSchedule("ValidateFeedJobTag", action))
            return;
        long refreshInterval = 72L * 3600L * 1000L; //repeat every 3 days (72 hours)

        new JobRequest.Builder("ValidateFeedJobTag")
                .setPeriodic(refreshInterval)
                .setPersisted(true)
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequiresDeviceIdle(true)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    public static boolean isJobScheduled(String jobTag) {
        if (!JobManager.instance().getAllJobRequestsForTag(jobTag).isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Cancel removes all requests for the tag and returns false. Schedule returns true only when
     * nothing is scheduled for the tag. UpdateIfScheduled always returns true, so it also creates
     * a job that was absent.
     */
    private static boolean shouldSchedule(String jobTag, ScheduleAction action) {
        if (ScheduleAction.Cancel == action) {
            cancelJob(jobTag);
        } else if (!isJobScheduled(jobTag) || ScheduleAction.UpdateIfScheduled == action) {
            return true;
        }
        return false;
    }
}
