package com.evernote.android.job;

import android.content.Context;

/**
 * Runs a scheduled job request the way android-job's executor does when the system starts it:
 * the job that the registered creators make for the request's tag, with the request's parameters.
 * (Job.setContext, setRequest and runJob are package-private, hence this package.)
 */
public final class JobRunner {

    private JobRunner() {
    }

    public static Job.Result run(Context context, JobRequest request, JobCreator creator) {
        Job job = creator.create(request.getTag());
        if (job == null) {
            throw new IllegalStateException("no job for " + request.getTag());
        }
        return job.setContext(context).setRequest(request).runJob();
    }
}
