/*
 * Covers three extra features reached from the main screen, each test starting the app on its own
 * and reading the default shared preferences through prefs(). With the remove-ads purchase
 * answered as unpaid, the banner stays and no licence flag is stored. A stored changelog version
 * older than the log's newest entry makes the what's-new dialog appear at start; its rate button
 * opens the store link, closes the dialog and records both the rating and the newest version. With
 * no stored version, no dialog shows, but a version is recorded. The drawer's tips button opens
 * TipBrowserActivity, which loads the bundled tips page.
 */
package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.bravilin.app.AppStarter;
import com.bravilin.app.SettingsPages;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J38 (remove-ads purchase, which billing answers unpaid, and the banner ad), J39 (what's-new log
 * and rate prompt) and J40 (help/tips page), from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenExtrasJobsTest {

    /**
     * The same default preference store that the app's keys, such as "no_ad_license" and
     * "changelog_last_version", are read from in these tests.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void buyingRemoveAdsWithoutPlayBillingLeavesTheAdsOn() {
        Activity main = AppStarter.start();
        View banner = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View buy = main.findViewById(R.id.imageButton_player_drawer);
        assertEquals(View.VISIBLE, buy.getVisibility());

        // Starts the purchase and idles for one second; the asserts after this check that nothing
        // changed: the activity is not ad-free, no licence is stored and the banner stays visible.
        buy.performClick();
        AppStarter.idle(Duration.ofSeconds(1));

        assertFalse(((AbstractInAppBillingActivityV3) main).isAdFree());
        assertFalse(prefs().getBoolean("no_ad_license", false));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void afterAnUpdateTheWhatsNewLogShowsAndRateOpensTheStore() {
        // commit() writes synchronously, so the app finds the older version "1.0" when it starts
        // and shows the change log.
        prefs().edit().putString("changelog_last_version", "1.0").commit();
        AppStarter.start();
        // The dialog can appear after start returns, so this polls until one exists before reading
        // it.
        SettingsPages.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(log.isShowing());

        View rate = log.findViewById(msa.apps.podcastplayer.changelog.R.id.changelog_rate_button);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();

        // The application's shadow records started intents: the rate click must have queued a VIEW
        // intent whose data is the store URL string resource.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(
                msa.apps.podcastplayer.changelog.R.string.google_play_app_url), store.getDataString());
        assertFalse(log.isShowing());
        assertTrue(prefs().getBoolean("changelog_app_rated", false));
        // the version seen now is the one of the change log's newest entry
        assertEquals("1.1", prefs().getString("changelog_last_version", "1.0"));
    }

    @Test
    public void aFirstRunShowsNoLogButRemembersTheVersion() {
        AppStarter.start();
        AppStarter.idle(Duration.ofSeconds(1));
        // With no stored version the app treats the start as a first run: no dialog is shown, yet
        // the key is written, so a later update can be compared against it.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs().contains("changelog_last_version"));
    }

    @Test
    public void theDrawerTipsButtonOpensTheHelpPage() throws Exception {
        Activity main = AppStarter.start();
        main.findViewById(R.id.imageButton_drawer_tips2).performClick();
        // The tips button only queues an intent; startNext turns the next started intent into a
        // running activity.
        Activity tips = AppStarter.startNext(main, Duration.ofMillis(500));

        assertTrue(tips instanceof TipBrowserActivity);
        WebView page = (WebView) tips.findViewById(R.id.webview);
        // The page loads from the asset URL; the read below proves the asset exists and holds at
        // least one byte.
        assertEquals("file:///android_asset/tips.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = tips.getAssets().open("tips.html")) {
            assertTrue(in.read() >= 0);
        }
        // the toolbar's Up arrow leaves the page
        shadowOf(tips).clickMenuItem(android.R.id.home);
        // Clicking home must finish the tips activity.
        assertTrue(tips.isFinishing());
    }
}
