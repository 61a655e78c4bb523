/*
 * Maps each job tag used by PodcastJobScheduler to a new job instance when the job library calls
 * create; an unknown tag yields null.
 */
package msa.apps.podcastplayer.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class PodcastJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "FetchPodcastFeedJobTag":
                return new FetchPodcastFeedJob();
            case "AutoBackupJobTag":
                return new BackupDatabaseJob();
            case "ValidateFeedJobTag":
                return new ValidateFeedJob();
            default:
                return null;
        }
    }
}
