package msa.apps.podcastplayer.jobs;

import android.content.Context;

import com.evernote.android.job.a_2;
import com.evernote.android.job.c_2;
import com.evernote.android.job.d;

import msa.apps.podcastplayer.utility.WakeLockHolder;

public abstract class WakefulJob extends a_2 {
    private final WakeLockHolder wakeLocks = new WakeLockHolder(
            "msa.apps.WakefullJob.wakelock",
            "msa.apps.WakefullJob.wifilock");

    protected abstract d runJob(c_2 params);

    @Override
    protected d a(c_2 params) {
        Context context = f();
        wakeLocks.acquire(context);
        try {
            return runJob(params);
        } finally {
            wakeLocks.release(context);
        }
    }
}
