package msa.apps.podcastplayer.jobs;

import android.content.Context;

import com.evernote.android.job.c_2;
import com.evernote.android.job.d;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model.FeedUpdateManager;

public class ValidateFeedJob extends WakefulJob {

    @Override
    protected d runJob(c_2 params) {
        // Exceptions from loading settings or refreshing are printed, and the job always reports
        // SUCCESS.
        Context context = f();
        try {
            AppSettings.loadExtraSettings(context);
            FeedUpdateManager.Instance.refreshAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return d.SUCCESS;
    }
}
