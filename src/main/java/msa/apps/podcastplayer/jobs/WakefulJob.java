/*
 * Base class for jobs that keep the device awake: onRunJob acquires the wake and wifi locks, runs
 * the subclass's runJob, and releases the locks in finally even if runJob throws.
 */
package msa.apps.podcastplayer.jobs;

import android.content.Context;

import com.evernote.android.job.Job;

import msa.apps.podcastplayer.utility.WakeLockHolder;

public abstract class WakefulJob extends Job {
    /**
     * One holder per job instance, with lock names shared by every subclass.
     */
    private final WakeLockHolder wakeLocks = new WakeLockHolder(
            "msa.apps.WakefullJob.wakelock",
            "msa.apps.WakefullJob.wifilock");

    protected abstract Result runJob(Params params);

    @Override
    protected Result onRunJob(Params params) {
        Context context = getContext();
        wakeLocks.acquire(context);
        try {
            return runJob(params);
        } finally {
            wakeLocks.release(context);
        }
    }
}
