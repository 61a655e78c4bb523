/*
 * Tests the settings' backup page. It covers OPML export and import through
 * OPMLImportExportActivity, full backup and restore through a folder-browser dialog followed by a
 * restart of StartupActivity, and the weekly auto-backup job. Each test reopens the database and
 * builds its subscriptions with subscribe or subscribeWithEpisodes, writing straight to podDb and
 * episodeDb. TemporaryFolder supplies the backup folders, which reach the app through the
 * "lastBackupPath" preference. Background work is awaited with SettingsPages.waitFor, and results
 * are checked against the database, the preferences, the files written and the last toast.
 */
package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.bravilin.app.AppStarter;
import com.bravilin.app.SettingsPages;
import com.bravilin.app.StartupActivity;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.JobRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import msa.apps.podcastplayer.app.preference.PrefsBackupRestoreFragment;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.jobs.PodcastJobCreator;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.TagType;
import msa.apps.podcastplayer.model2.PodcastItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * J35 (OPML export and import) and J36 (backup, restore and the weekly backup job), from the
 * backup page of the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class OpmlBackupJobsTest {
    /**
     * Gives each test its own folders under a fresh root, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The database of an earlier test stays open across tests: each test gets its own. */
    @Before
    public void freshDatabase() {
        // Without the reopen, podcasts left open by an earlier test would break the empty-database
        // and count checks.
        DatabaseManager.INSTANCE.reopen(RuntimeEnvironment.getApplication());
    }

    /**
     * Marks the podcast as subscribed with setChanged(true) and uses the uuid as its display name,
     * as ListsData does.
     */
    private static void subscribe(String uuid, String title, String feed) {
        Podcast podcast = new Podcast("Author " + title, title, "http://127.0.0.1/" + uuid, feed, null, null);
        podcast.setDisplayName(uuid);
        podcast.setChanged(true);
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
    }

    /** A subscribed podcast with episodes e1..eN. */
    private static void subscribeWithEpisodes(int count) {
        // Unlike ListsData.podcastWithEpisodes, no publication dates are set here.
        subscribe(ListsData.POD_UUID, "Show One", "http://127.0.0.1/feed.xml");
        List<PodcastItem> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            PodcastItem item = new PodcastItem();
            item.setTitle("Episode " + i);
            item.setMediaType("e" + i);
            item.setUrl(ListsData.POD_UUID);
            item.setGuidLink("http://127.0.0.1/e" + i + ".mp3");
            items.add(item);
        }
        DatabaseManager.INSTANCE.episodeDb.insertEpisodes(items, ListsData.POD_UUID);
    }

    @SuppressWarnings("unchecked")
    private static List<Podcast> subscriptions() {
        // A null tag with AllTags returns every subscription here; the raw list is cast, hence the
        // warning suppression.
        return (List<Podcast>) DatabaseManager.INSTANCE.podDb.findPodcastsByTagFilter(null, TagType.AllTags, false);
    }

    /**
     * Builds "title|imageUrl" strings and sorts them, so comparing lists before and after an
     * import does not depend on the order the database returns rows in.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Podcast p : subscriptions()) {
            titles.add(p.getTitle() + "|" + p.getImageUrl());
        }
        titles.sort(null);
        return titles;
    }

    private static PrefsBackupRestoreFragment backupPage() {
        Activity settings = SettingsPages.openSettings();
        return SettingsPages.openPage(settings, PrefsBackupRestoreFragment.class);
    }

    private static OPMLImportExportActivity openOpmlScreen(PrefsBackupRestoreFragment page) {
        SettingsPages.clickPreference(page, "importExportOpml");
        return (OPMLImportExportActivity) AppStarter.startNext(page.getActivity(), Duration.ofMillis(500));
    }

    @Test
    public void subscriptionsExportedAsOpmlImportIntoAnEmptyDatabase() throws Exception {
        subscribe("p1", "Harbor Talk", "http://127.0.0.1/harbor.xml");
        // The "&" in the title and in the query string must be escaped in XML, so this round trip
        // also checks the escaping.
        subscribe("p2", "Night & Day", "http://127.0.0.1/night.xml?a=1&b=2");
        List<String> before = titles();
        assertEquals(2, before.size());

        PrefsBackupRestoreFragment page = backupPage();
        OPMLImportExportActivity screen = openOpmlScreen(page);
        screen.findViewById(R.id.opml_export_button).performClick();
        // The export writes a fixed file name into the screen's current folder.
        File opml = new File(screen.currentDir, "podcast_republic_podcasts.opml");
        // Waiting for the closing tag, not just for the file, makes sure the export has finished
        // writing.
        SettingsPages.waitFor(() -> opml.exists() && read(opml).contains("</opml>"));

        DatabaseManager.INSTANCE.podDb.deletePodcasts(Arrays.asList("p1", "p2"));
        assertTrue(subscriptions().isEmpty());

        // The screen is opened again so its file list includes the new export.
        screen = openOpmlScreen(page);
        ListView files = (ListView) screen.findViewById(R.id.opml_file_list_view);
        int at = -1;
        // Finds the export's index in the screen's entries; if the name repeats, the last match is
        // used.
        for (int i = 0; i < screen.entries.size(); i++) {
            if (opml.getName().equals(((FileEntry) screen.entries.get(i)).name)) {
                at = i;
            }
        }
        files.performItemClick(null, at, at);
        // The import button is enabled only once a file is chosen.
        assertTrue(screen.findViewById(R.id.opml_import_button).isEnabled());
        screen.findViewById(R.id.opml_import_button).performClick();
        SettingsPages.waitFor(() -> subscriptions().size() == 2);
        assertEquals(before, titles());

        // the toolbar's Up arrow leaves the screen
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void importWithNoFileChosenAddsNothing() {
        // Nothing chosen: selectedPosition stays -1 and the import adds no subscription.
        OPMLImportExportActivity screen = openOpmlScreen(backupPage());
        screen.findViewById(R.id.opml_import_button).performClick();
        AppStarter.idle(Duration.ofSeconds(1));
        assertEquals(-1, screen.selectedPosition);
        assertTrue(subscriptions().isEmpty());
    }

    /**
     * Returns "" on any read error, so the contains check in the polling loop comes out false
     * instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Taps the file browser's row with the given name. */
    private static void tapEntry(Dialog browser, String name) {
        // Clicks the first row whose text contains the name, then idles 300 ms so the browser can
        // show the next folder.
        ListView list = (ListView) browser.findViewById(R.id.file_folders);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppStarter.idle(Duration.ofMillis(300));
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void aBackupRestoredIntoAnEmptyInstallGivesBackPodcastsEpisodesAndSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        subscribeWithEpisodes(3);
        File folder = tmp.newFolder("backups");
        // A string set, so the restore is checked for set-valued preferences as well as ints.
        Set<String> wifi = new HashSet<>(Arrays.asList("home", "work"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The backup is written under this folder, inside "podcast.republic.data".
        prefs.edit().putString("lastBackupPath", folder.getPath()).putInt("markAsPlayedThreshold", 80)
                .putStringSet("selectedWifiList", wifi).commit();

        PrefsBackupRestoreFragment page = backupPage();
        SettingsPages.clickPreference(page, "backupAllData");
        // The folder dialog opens at lastBackupPath; its select button confirms that folder as the
        // target.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dir_button).performClick();
        File data = new File(folder, "podcast.republic.data");
        // Polls until the data folder holds exactly one file ending in ".zip".
        SettingsPages.waitFor(() -> data.isDirectory() && data.list().length == 1 && data.list()[0].endsWith(".zip"));
        String zip = data.list()[0];

        // an empty install: no podcast, no episode, no setting but where the backups are
        DatabaseManager.INSTANCE.podDb.deletePodcast("http://127.0.0.1/" + ListsData.POD_UUID);
        // The podcast is deleted a second time, here by its uuid, so the empty-install checks
        // below start with no subscription.
        DatabaseManager.INSTANCE.podDb.deletePodcasts(Arrays.asList(ListsData.POD_UUID));
        // Every preference is cleared except lastBackupPath, so the restore browser still opens in
        // the backup folder.
        prefs.edit().clear().putString("lastBackupPath", folder.getPath()).commit();
        assertNull(DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid("e1"));

        // Restore steps: open the browser, enter the data folder, pick the zip, confirm the
        // choice, accept the alert, then wait for the restart.
        SettingsPages.clickPreference(page, "restoreAllData");
        Dialog browser = ShadowDialog.getLatestDialog();
        tapEntry(browser, "podcast.republic.data");
        tapEntry(browser, zip);
        browser.findViewById(R.id.select_dir_button).performClick();
        AppStarter.idle(Duration.ofMillis(300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRestart(page.getActivity());

        // After the restart, the podcast, its three episodes and both settings must be back.
        assertEquals(1, subscriptions().size());
        for (int i = 1; i <= 3; i++) {
            assertNotNull(DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid("e" + i));
        }
        assertEquals(80, prefs.getInt("markAsPlayedThreshold", 0));
        assertEquals(wifi, prefs.getStringSet("selectedWifiList", null));
    }

    @Test
    public void restoringAFileThatIsNoBackupChangesNothing() throws Exception {
        subscribeWithEpisodes(1);
        File notBackup = tmp.newFile("notes.txt");
        // A plain text file with no backup contents.
        Files.write(notBackup.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lastBackupPath", tmp.getRoot().getPath()).commit();

        PrefsBackupRestoreFragment page = backupPage();
        SettingsPages.clickPreference(page, "restoreAllData");
        Dialog browser = ShadowDialog.getLatestDialog();
        tapEntry(browser, "notes.txt");
        browser.findViewById(R.id.select_dir_button).performClick();
        AppStarter.idle(Duration.ofMillis(300));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRestart(page.getActivity());

        // The failure must show as a toast, and the podcast and its episode must stay.
        assertEquals(app().getString(com.bravilin.app.R.string.failed_to_restore_from_the_backup),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, subscriptions().size());
        assertNotNull(DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid("e1"));
    }

    /** Waits until the restore has restarted the app (AppPreferencesActivity.restartMainActivity). */
    private static void waitForRestart(Activity from) {
        // Each poll takes one intent off the queue, so intents aimed at other activities are
        // dropped while waiting for StartupActivity.
        SettingsPages.waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(StartupActivity.class.getName());
        });
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void theWeeklyBackupJobIsScheduledAtStartAndWritesABackup() throws Exception {
        File folder = tmp.newFolder("auto");
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("lastBackupPath", folder.getPath()).commit();
        subscribeWithEpisodes(1);
        AppStarter.start();

        // Starting the app must have scheduled exactly one request under this tag.
        Set<JobRequest> scheduled = JobManager.instance().getAllJobRequestsForTag("AutoBackupJobTag");
        assertEquals(1, scheduled.size());
        PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        shadowOf(power).setIsDeviceIdleMode(true);
        // The power state is set to screen off and device idle, then the request runs at once
        // through JobRunner with the app's job creator, without waiting for the scheduler.
        Job.Result result = JobRunner.run(app(), scheduled.iterator().next(), new PodcastJobCreator());

        assertEquals(Job.Result.SUCCESS, result);
        String[] zips = new File(folder, "podcast.republic.data").list();
        assertEquals(1, zips.length);
        // The job records the path of its backup under its own tag, so the stored value ends with
        // the zip's name.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getString("AutoBackupJobTag", "")
                .endsWith(zips[0]));
    }

    @Test
    public void turningTheWeeklyBackupOffCancelsTheJob() {
        PrefsBackupRestoreFragment page = backupPage();
        // A job is already scheduled when the page opens; clicking the autoBackup preference
        // switches it off, which must cancel the job and store false.
        assertFalse(JobManager.instance().getAllJobRequestsForTag("AutoBackupJobTag").isEmpty());
        SettingsPages.clickPreference(page, "autoBackup");
        assertTrue(JobManager.instance().getAllJobRequestsForTag("AutoBackupJobTag").isEmpty());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("autoBackup", true));
    }
}
