package msa.apps.podcastplayer.jobs;

import com.evernote.android.job.a_2;
import com.evernote.android.job.e;

public class PodcastJobCreator implements e {

    @Override
    public a_2 a(String tag) {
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
