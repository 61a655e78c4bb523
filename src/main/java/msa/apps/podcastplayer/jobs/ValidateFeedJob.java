/*
 * Loads extra settings and has FeedUpdateManager refresh all feeds while WakefulJob holds its
 * locks; errors are printed and SUCCESS is still returned.
 */
package msa.apps.podcastplayer.jobs;

import android.content.Context;


import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.model.FeedUpdateManager;

public class ValidateFeedJob extends WakefulJob {

    @Override
    protected Result runJob(Params params) {
        Context context = getContext();
        try {
            AppSettings.loadExtraSettings(context);
            FeedUpdateManager.Instance.refreshAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.SUCCESS;
    }
}
