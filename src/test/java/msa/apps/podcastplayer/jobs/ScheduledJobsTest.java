package msa.apps.podcastplayer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.bravilin.app.AppStarter;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/**
 * J8/J36: as the app starts, PodcastJobScheduler schedules the feed refresh, feed validation and
 * (when auto backup is on) backup jobs, under the tags PodcastJobCreator answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledJobsTest {

    @Test
    public void appStartSchedulesTheFeedValidateAndBackupJobs() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("autoBackup", true).commit();
        AppStarter.start();

        PodcastJobCreator creator = new PodcastJobCreator();
        assertTrue(creator.create(jobTag("FetchPodcastFeedJobTag", 3 * 3600 * 1000L)) instanceof FetchPodcastFeedJob);
        assertTrue(creator.create(jobTag("ValidateFeedJobTag", 72 * 3600 * 1000L)) instanceof ValidateFeedJob);
        assertTrue(creator.create(jobTag("AutoBackupJobTag", 7 * 24 * 3600 * 1000L)) instanceof BackupDatabaseJob);
    }

    @Test
    public void cancellingRemovesTheJob() {
        AppStarter.start();
        PodcastJobScheduler.scheduleAutoBackup(ScheduleAction.Schedule);
        assertTrue(PodcastJobScheduler.isJobScheduled("AutoBackupJobTag"));

        PodcastJobScheduler.scheduleAutoBackup(ScheduleAction.Cancel);
        assertEquals(false, PodcastJobScheduler.isJobScheduled("AutoBackupJobTag"));
    }

    /** The tag of the one job scheduled under it, checked for its period. */
    private static String jobTag(String tag, long period) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(tag, 1, requests.size());
        JobRequest request = requests.iterator().next();
        assertTrue(request.isPeriodic());
        assertEquals(period, request.getIntervalMs());
        return request.getTag();
    }
}
