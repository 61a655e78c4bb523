/*
 * Settings pages are opened through the SettingsPages helpers, and each change is checked where
 * the app reads it. Those places are AppSettings, the scheduled feed-fetch job, a preference
 * summary, and the media-key map together with what MediaButtonReceiver then starts. After each
 * action, AppStarter.idle gives posted work 500 ms to run. ShadowAlertDialog exposes the list and
 * confirmation dialogs that the pages open. One test launches the settings screen from the main
 * screen's drawer button and recreates it; another stores a ringtone URI before the notification
 * page is opened.
 */
package msa.apps.podcastplayer.app.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import com.bravilin.app.AppStarter;
import com.bravilin.app.SettingsPages;
import com.evernote.android.job.JobManager;

import java.time.Duration;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.PlaybackAction;
import msa.apps.podcastplayer.changelog.PlaybackActionMap;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.database.FreshDatabase;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.UpdateInterval;
import msa.apps.podcastplayer.player.MediaButtonReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J34 (settings pages take effect) and J42 (media-key mapping), from the drawer's settings button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void aFeedUpdateIntervalChosenOnTheFeedPageIsUsedAndKeptAfterARestart() {
        // a podcast with its own daily check, which the background job follows
        FreshDatabase.open(RuntimeEnvironment.getApplication());
        Podcast podcast = new Podcast(null, "Show", "http://127.0.0.1/feed.xml", "http://127.0.0.1/feed.xml", null, null);
        podcast.setChanged(true);
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
        // The podcast's own timer is set to daily, so the fetch job starts from an interval other
        // than the one chosen below.
        DatabaseManager.INSTANCE.podDb.setFeedUpdateTimer(podcast.getDisplayName(), UpdateInterval.EVERY_DAY);
        Activity settings = SettingsPages.openSettings();
        PrefsFeedFragment page = SettingsPages.openPage(settings, PrefsFeedFragment.class);

        SettingsPages.clickPreference(page, "globalCheckFeedUpdate");
        // The click opens a list dialog, and item index 2 is expected to map to EVERY_HALF_DAY.
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(2); // "Every 12 hours"
        AppStarter.idle(Duration.ofMillis(500));

        assertEquals(UpdateInterval.EVERY_HALF_DAY, AppSettings.getFeedUpdateInterval());
        // then the page asks whether every podcast should follow the new value: "Yes" moves the job to it
        AlertDialog applyToAll = ShadowAlertDialog.getLatestAlertDialog();
        // The second dialog must be a new one, not the choices dialog still being reported as the
        // latest.
        assertTrue(applyToAll != choices && applyToAll.isShowing());
        applyToAll.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStarter.idle(Duration.ofMillis(500));
        // 12 × 3600 × 1000 = 43,200,000 ms. Only the first job request under the tag is read, so
        // at least one must be scheduled.
        assertEquals(12 * 3600 * 1000L, JobManager.instance().getAllJobRequestsForTag("FetchPodcastFeedJobTag")
                .iterator().next().getIntervalMs());

        // Reloading from the stored preferences acts as a restart, so the interval must come back
        // from storage rather than from memory.
        AppSettings.loadSettings(RuntimeEnvironment.getApplication());
        assertEquals(UpdateInterval.EVERY_HALF_DAY, AppSettings.getFeedUpdateInterval());
    }

    @Test
    public void aPageNotAllowedBySettingsIsRefused() {
        AppPreferencesActivity settings = (AppPreferencesActivity) SettingsPages.openSettings();
        try {
            // Object is no preference fragment, so the activity must throw before any fragment
            // transaction is committed.
            settings.openHeader(new HeaderPreferenceActivity.Header(R.string.about, 0, "java.lang.Object"));
            // This AssertionError is not caught by the catch below, so reaching it fails the test.
            throw new AssertionError("opened");
        } catch (IllegalArgumentException expected) {
            assertEquals(0, settings.getFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void theSkipChoiceIsSummarisedUnderItsOwnName() {
        Activity settings = SettingsPages.openSettings();
        PrefsMediaPlayerFragment page = SettingsPages.openPage(settings, PrefsMediaPlayerFragment.class);
        SettingsPages.clickPreference(page, "whenipressskip");
        // Index 1 is expected to be the "Mark as played" entry; the summary must then pair the
        // preference's label with that entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Mark as played"
        AppStarter.idle(Duration.ofMillis(500));

        assertEquals("When an episode is skipped: Mark as played",
                page.findPreference("whenipressskip").getSummary().toString());
    }

    /** Opens the media-key mapping dialog from the media player page. */
    private static DialogFragment openKeyMapping() {
        Activity settings = SettingsPages.openSettings();
        PrefsMediaPlayerFragment page = SettingsPages.openPage(settings, PrefsMediaPlayerFragment.class);
        SettingsPages.clickPreference(page, "bluetoothKeyMap");
        // The dialog is looked up by its tag in the framework fragment manager, and the cast fails
        // if anything else holds that tag.
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag("fragment_dlg");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static String nextKeyAction() {
        Context app = RuntimeEnvironment.getApplication();
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        // The receiver is called directly with a down event for the next key, without sending a
        // broadcast.
        new MediaButtonReceiver().onReceive(app, button);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Earlier steps may also have started services, so the queue is drained and only the most
        // recent intent is kept: the one this key press started.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return started.getAction();
    }

    @Test
    public void theNextKeyMappedToPreviousGoesBack() {
        DialogFragment dialog = openKeyMapping();
        View view = dialog.getView();
        ((Spinner) view.findViewById(R.id.key_for_next_spinner)).setSelection(3); // Previous
        // Spinner position 3 is expected to be Previous. Saving must update the map in memory and
        // also store it under bluetoothKeyMap.
        view.findViewById(R.id.key_save_btn).performClick();
        AppStarter.idle(Duration.ofMillis(500));

        assertEquals(PlaybackAction.Previous, PlaybackActionMap.getAction(PlaybackAction.Next));
        String stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("bluetoothKeyMap", "");
        assertFalse(stored.isEmpty());
        // The receiver must now start the service with Previous's intent action when the next key
        // is pressed.
        assertEquals(PlaybackAction.Previous.getIntentAction(), nextKeyAction());
    }

    @Test
    public void cancellingTheKeyMappingKeepsTheKeys() {
        DialogFragment dialog = openKeyMapping();
        // The mapping is read before any change, so the state after cancelling can be compared
        // against it.
        PlaybackAction before = PlaybackActionMap.getAction(PlaybackAction.Next);
        View view = dialog.getView();
        ((Spinner) view.findViewById(R.id.key_for_next_spinner)).setSelection(3);
        // Cancel must discard the spinner change: nothing is stored, the map stays the same, and
        // the receiver sends the same action.
        view.findViewById(R.id.key_cancel_btn).performClick();
        AppStarter.idle(Duration.ofMillis(500));

        assertEquals(before, PlaybackActionMap.getAction(PlaybackAction.Next));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .contains("bluetoothKeyMap"));
        assertEquals(before.getIntentAction(), nextKeyAction());
    }

    @Test
    public void anOpenPageIsStillShownWhenTheSettingsScreenIsRecreated() {
        Activity main = AppStarter.start();
        // The drawer button only records the settings intent, so that intent is used to build and
        // set up the settings activity.
        main.findViewById(R.id.imageButton_drawer_settings2).performClick();
        ActivityController<AppPreferencesActivity> settings = Robolectric.buildActivity(
                AppPreferencesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SettingsPages.openPage(settings.get(), PrefsMediaPlayerFragment.class);

        // recreate tears the activity down and builds it again from its saved state.
        settings.recreate();
        AppStarter.idle(Duration.ofMillis(500));
        List<android.app.Fragment> shown = settings.get().getFragmentManager().getFragments();
        // The last fragment is the restored page. isShown requires its view and every ancestor to
        // be visible, so the page must not sit in a hidden container.
        assertTrue(shown.get(shown.size() - 1).getView().isShown());
    }

    @Test
    public void aNotificationSoundNoLongerOnTheDeviceIsShownAsNone() {
        // The stored URI points at a media entry the emulated device does not have, so no title
        // can be resolved for it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("newEpisodeRingtone", "content://media/internal/audio/media/99999").commit();
        Activity settings = SettingsPages.openSettings();
        PrefsNotificationFragment page = SettingsPages.openPage(settings, PrefsNotificationFragment.class);

        // A sound that cannot be resolved must be summarised with the app's "none" string rather
        // than with the raw URI.
        assertEquals(settings.getString(R.string.none), page.findPreference("newEpisodeRingtone").getSummary().toString());
    }
}
