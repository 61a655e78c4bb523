/*
 * Runs Dropbox sync through the app against a local HTTP server from DropboxServer that keeps the
 * account's files under a temporary folder. The tests check what reached the account by reading
 * that folder on disk. Setup reopens the database, clears cached statics by reflection and points
 * the dropbox.base.url system property at the server. Teardown undoes the token and the property.
 * One test uploads by hand from the sync screen and restores by download, one checks that starting
 * the app with device sync on leads through SyncService to a fresh upload, and one sends a sync
 * request with no account.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bravilin.app.AppStarter;
import com.bravilin.app.SettingsPages;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.preference.PrefsBackupRestoreFragment;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.TagType;
import msa.apps.podcastplayer.sync.DeviceSyncInfo;
import msa.apps.podcastplayer.sync.SyncReason;
import msa.apps.podcastplayer.sync.SyncService;
import msa.apps.podcastplayer.sync.cloud.SyncFolderSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J37: Dropbox sync by hand (the sync screen, from the backup settings) and automatic (at start,
 * when device sync is on), against the Dropbox stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxSyncJobsTest {
    /**
     * Name of the control file in the account. The tests wait for it to appear or for its content
     * to change.
     */
    private static final String CONTROL = "b70cad6eba2f43d4b0997e40ddff099e";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private File account;

    /** The sync manager, device info and database of an earlier test stay in memory: reset them. */
    @Before
    public void freshStateAndStandIn() throws Exception {
        // DatabaseManager.INSTANCE outlives a single test, so it is reopened with this test's
        // application.
        DatabaseManager.INSTANCE.reopen(RuntimeEnvironment.getApplication());
        // Nulling the cached instance means the next getInstance call cannot hand back a manager
        // built in an earlier test.
        ReflectionHelpers.setStaticField(DropboxSyncManager.class, "instance", null);
        for (String field : new String[] {"instance", "databasePath", "cachedPrefsPath", "cachedPath"}) {
            ReflectionHelpers.setStaticField(DeviceSyncInfo.class, field, null);
        }
        // Each test starts with no linked account. The hand-sync test links one through the login
        // button.
        DropboxClientProvider.setAccessToken(null);
        account = tmp.newFolder("dropbox");
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // base URL.
        server = stubs.dropbox.DropboxServer.start(0, account.toPath());
        System.setProperty("dropbox.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopStandIn() {
        // Clearing the token and the property here stops a later test from reusing this server's
        // address or token.
        DropboxClientProvider.setAccessToken(null);
        System.clearProperty("dropbox.base.url");
        server.stop(0);
    }

    private static void subscribe(String uuid, String title) {
        // The URLs and the display name come from uuid, so each new uuid gives a distinct podcast.
        Podcast podcast = new Podcast("Author", title, "http://127.0.0.1/" + uuid, "http://127.0.0.1/" + uuid + ".xml",
                null, null);
        podcast.setDisplayName(uuid);
        podcast.setChanged(true);
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
    }

    private static List<String> subscriptions() {
        List<String> titles = new ArrayList<>();
        // Asks for the podcasts of all tags with a null filter. The elements come back untyped,
        // hence the cast to Podcast.
        for (Object p : DatabaseManager.INSTANCE.podDb.findPodcastsByTagFilter(null, TagType.AllTags, false)) {
            titles.add(((Podcast) p).getTitle());
        }
        return titles;
    }

    /** The files the account holds, by name (all in the sync folder). */
    private List<String> accountFiles() {
        List<String> names = new ArrayList<>();
        collect(account, names);
        return names;
    }

    /**
     * Walks the folder tree depth first and adds file names only. A null from listFiles, for a
     * non-directory or an I/O error, is skipped.
     */
    private static void collect(File dir, List<String> names) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    collect(f, names);
                } else {
                    names.add(f.getName());
                }
            }
        }
    }

    /**
     * Returns the first file anywhere under the account with exactly this name, or null while none
     * exists, so a waitFor poll can test it for null.
     */
    private File accountFile(String name) {
        List<File> found = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(account.toPath())) {
            all.filter(p -> p.getFileName().toString().equals(name)).forEach(p -> found.add(p.toFile()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A missing or unreadable file reads as an empty string. A null file fails inside the try as
     * well, so read(accountFile(...)) is safe to poll before the file exists.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Clicking the syncDevices preference starts the sync screen. startNext is given 500 ms to
     * return the activity that the click started.
     */
    private static DbxSyncActivity openSyncScreen(PrefsBackupRestoreFragment page) {
        SettingsPages.clickPreference(page, "syncDevices");
        return (DbxSyncActivity) AppStarter.startNext(page.getActivity(), Duration.ofMillis(500));
    }

    @Test
    public void subscriptionsUploadedByHandComeBackByDownload() {
        subscribe("p1", "Harbor Talk");
        Activity settings = SettingsPages.openSettings();
        PrefsBackupRestoreFragment page = SettingsPages.openPage(settings, PrefsBackupRestoreFragment.class);
        DbxSyncActivity sync = openSyncScreen(page);
        // Before login the sync operations are hidden.
        assertEquals(View.GONE, sync.findViewById(R.id.sync_layout_sync_operations).getVisibility());
        // Logging in links the account. The screen is then opened again so its layout reflects the
        // linked state.
        sync.findViewById(R.id.buttonDbxLogin).performClick();
        AppStarter.idle(Duration.ofMillis(500));

        sync = openSyncScreen(page);
        assertEquals(View.VISIBLE, sync.findViewById(R.id.sync_layout_sync_operations).getVisibility());
        // a sync folder name is saved as the folder; the device keeps its name
        String device = DeviceSyncInfo.getInstance(RuntimeEnvironment.getApplication()).getDeviceName();
        sync.findViewById(R.id.buttonEditFolder).performClick();
        AlertDialog folder = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) folder.findViewById(R.id.editText)).setText("Shared");
        folder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStarter.idle(Duration.ofMillis(300));
        assertEquals("Shared", SyncFolderSettings.getSyncFolder(RuntimeEnvironment.getApplication()));
        assertEquals(device, DeviceSyncInfo.getInstance(RuntimeEnvironment.getApplication()).getDeviceName());
        // Upload runs in the background, so the test polls the account until the control file and
        // both data files are there.
        sync.findViewById(R.id.buttonSyncUpload).performClick();
        SettingsPages.waitFor(() -> accountFiles().containsAll(Arrays.asList(CONTROL,
                "fc9b7c6211fc4adc867381e4d426db6a", "s23a5c9b2435d48ee722ec442785a09e")));

        // With the local subscription deleted, only the download can bring it back.
        DatabaseManager.INSTANCE.podDb.deletePodcasts(Arrays.asList("p1"));
        assertTrue(subscriptions().isEmpty());
        sync.findViewById(R.id.buttonSyncDownload).performClick();
        AppStarter.idle(Duration.ofMillis(300));
        // Confirms the dialog that the download button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the download reopens the database in the background: a poll meeting the old handle waits
        SettingsPages.waitFor(() -> {
            try {
                return subscriptions().contains("Harbor Talk");
            } catch (IllegalStateException closedWhileReopened) {
                return false;
            }
        });
    }

    @Test
    public void withDeviceSyncOnTheAppSyncsAtStart() {
        subscribe("p1", "Harbor Talk");
        // Links the account and uploads straight through the manager, with no screen, so the
        // control file exists before the app starts.
        DropboxSyncManager.getInstance(RuntimeEnvironment.getApplication())
                .saveAccessToken(DropboxClientProvider.STAND_IN_TOKEN);
        DropboxClientProvider.setAccessToken(DropboxClientProvider.STAND_IN_TOKEN);
        DropboxSyncManager.getInstance(RuntimeEnvironment.getApplication()).uploadToServer();
        SettingsPages.waitFor(() -> accountFile(CONTROL) != null);
        // Its current content is the baseline. Any later change shows that a second upload
        // happened.
        String before = read(accountFile(CONTROL));
        // the user turns device sync on in the backup settings, whose click also opens the sync screen
        PrefsBackupRestoreFragment page = SettingsPages.openPage(SettingsPages.openSettings(), PrefsBackupRestoreFragment.class);
        openSyncScreen(page);

        // Starting the app should ask for a sync through SyncService. The poll below takes started
        // services one by one and keeps the first one aimed at SyncService.
        AppStarter.start();
        // A one-element array lets the lambda store the intent it found.
        Intent[] request = new Intent[1];
        SettingsPages.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(SyncService.class.getName())) {
                request[0] = next;
            }
            return request[0] != null;
        });
        // Robolectric records started services without running them, so the captured intent is
        // delivered by building the IntentService and calling startCommand.
        Robolectric.buildIntentService(SyncService.class, request[0]).create().startCommand(0, 1);

        // the control file in the folder came from this device: it uploads its state again
        SettingsPages.waitFor(() -> !read(accountFile(CONTROL)).equals(before));
    }

    @Test
    public void withNoAccountASyncRequestStops() {
        List<SyncReason> reasons = new ArrayList<>();
        // The assertion runs right after requestSync, so with no token the callback has already
        // reported Unknow and nothing was uploaded.
        DropboxSyncManager.getInstance(RuntimeEnvironment.getApplication()).requestSync(reasons::add);

        assertEquals(Arrays.asList(SyncReason.Unknow), reasons);
        assertTrue(accountFiles().isEmpty());
    }
}
