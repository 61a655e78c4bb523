package msa.apps.podcastplayer.changelog;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public abstract class SafeAsyncTask<P, G, R> extends AsyncTask<P, G, R> {
    private Runnable mCommand;
    private final Executor mPoolExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mCommand = command;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(command);
        }
    };
    /**
     * On RejectedExecutionException this waits one second and tries exactly once more; a second
     * failure is only printed.
     */
    public void executeWithRetry(P... params) {
        // a call with no arguments from a raw type passes an Object[], which the tasks' Void[]
        // casts refuse: hand them the Void[] a typed call would give
        if (params.length == 0) {
            params = (P[]) new Void[0];
        }
        try {
            executeOnExecutor(mPoolExecutor, params);
        } catch (RejectedExecutionException e) {
            try {
                Thread.sleep(1000);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(mCommand);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
