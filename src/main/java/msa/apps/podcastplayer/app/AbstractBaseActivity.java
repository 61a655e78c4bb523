package msa.apps.podcastplayer.app;

import android.support.v7.app.AppCompatActivity;

import msa.apps.podcastplayer.sync.SyncScheduler;

/**
 * The base activity of this application. Notifies the sync scheduler
 * when the activity is paused and resumed.
 */
public class AbstractBaseActivity extends AppCompatActivity {

    @Override
    public void onPause() {
        // The end mark precedes the framework pause and the start mark follows the framework
        // resume.
        SyncScheduler.markSyncEnd();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SyncScheduler.markSyncStart();
    }
}
