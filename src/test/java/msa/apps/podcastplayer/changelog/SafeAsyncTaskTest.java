/*
 * Checks that executeWithRetry passes its varargs to doInBackground and hands the result to
 * onPostExecute on the main thread.
 */
package msa.apps.podcastplayer.changelog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeAsyncTaskTest {

    /**
     * Joins the params with "+" in the background and records each delivered result, so one run
     * with a, b, c must give the single entry "a+b+c".
     */
    static class JoinTask extends SafeAsyncTask<String, Void, String> {
        final List<String> delivered = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            return String.join("+", params);
        }

        @Override
        protected void onPostExecute(String result) {
            delivered.add(result);
        }
    }

    @Test
    public void theParamsRunInTheBackgroundAndTheResultReachesTheMainThread() throws Exception {
        JoinTask task = new JoinTask();
        task.executeWithRetry("a", "b", "c");
        assertEquals("a+b+c", task.get(5, TimeUnit.SECONDS));
        // get only waits for the background result; onPostExecute is posted to the main looper and
        // runs only when the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, task.delivered.size());
        assertEquals("a+b+c", task.delivered.get(0));
    }
}
