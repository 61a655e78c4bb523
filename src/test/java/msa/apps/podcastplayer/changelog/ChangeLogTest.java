/*
 * Checks how ChangeLog tells a first run, an update and no change apart, using the version saved
 * under changelog_last_version in the default preferences, and what its full-log dialog shows in
 * each case. The first two tests build a ChangeLog over the same context twice, so the second
 * instance reads what saveState wrote. The last two go through showFullLogAndReadHtml, which needs
 * an activity context for the dialog and asserts on the title and HTML of the newest alert dialog.
 */
package msa.apps.podcastplayer.changelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ChangeLogTest {

    @Test
    public void theFirstRunIsOverOnceTheStateIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        ChangeLog log = new ChangeLog(context, R.raw.changelog);
        assertTrue(log.isFirstRun());
        assertTrue(log.hasNewVersion());
        // appRated is set before saveState, so the reload also shows that the rating flag is
        // stored along with the version.
        log.appRated = true;
        log.saveState();

        ChangeLog later = new ChangeLog(context, R.raw.changelog);
        assertFalse(later.isFirstRun());
        assertFalse(later.hasNewVersion());
        assertTrue(later.appRated);
    }

    @Test
    public void anOlderSavedVersionMeansANewOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Writing an old version before the constructor runs makes this a returning user after an
        // update: not a first run, yet a new version.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("changelog_last_version", "0.1").commit();
        ChangeLog log = new ChangeLog(context, R.raw.changelog);
        assertFalse(log.isFirstRun());
        assertTrue(log.hasNewVersion());
    }

    /**
     * Runs showFullLog as the main screen does: the task's background part runs at once, then the
     * main looper shows the dialog. Returns the HTML the dialog's web view got.
     */
    private static String showFullLogAndReadHtml(ChangeLog log) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        log.showFullLog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.changelog_webview);
        // The shadow keeps the arguments of the latest loadDataWithBaseURL call, so this is the
        // HTML as it was passed in, not as it was rendered.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theFirstRunShowsTheWholeLog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String html = showFullLogAndReadHtml(new ChangeLog(activity, R.raw.changelog));
        // With nothing saved, every version section is included; the 1.0 check also pins the exact
        // heading-and-list markup.
        assertTrue(html, html.contains("<h3>1.1</h3>"));
        assertTrue(html, html.contains("<h3>1.0</h3><ul><li>First version.</li></ul>"));
        assertEquals(activity.getString(R.string.changelog_full_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void afterAnUpdateOnlyWhatIsNewIsShown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("changelog_last_version", "1.0").commit();
        // With 1.0 saved, only sections newer than it remain, so the text 1.0 may not appear
        // anywhere in the HTML.
        String html = showFullLogAndReadHtml(new ChangeLog(activity, R.raw.changelog));
        assertTrue(html, html.contains("<h3>1.1</h3><ul><li>"));
        assertFalse(html, html.contains("1.0"));
        assertEquals(activity.getString(R.string.changelog_recent_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
