/*
 * Drives the app from its launcher intent through two download scenarios against a local
 * EpisodeServer: downloading one episode from its details dialog and comparing the saved bytes,
 * and acting on rows of the download list. setUp points downloads at a temporary folder marked as
 * mounted external storage, starts the server and registers this instance on the default EventBus.
 * The two subscribers record when the download queue empties and which uuids a pause request
 * named. Waits combine idling the main looper with short sleeps because download work finishes off
 * the test thread.
 */
package msa.apps.podcastplayer.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bravilin.app.AppStarter;
import com.bravilin.app.Networks;
import com.daimajia.swipe.SwipeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import msa.app.downloader.StorageUtils;
import msa.app.downloader.event.QueueEmptyEvent;
import msa.app.downloader.event.UuidArray;
import msa.app.downloader.impl.DownloadDatabase;
import msa.apps.podcastplayer.adapter.SelectionManager;
import msa.apps.podcastplayer.app.EpisodeInfoDialog;
import msa.apps.podcastplayer.app.service.MsaDownloaderService;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.database.FreshDatabase;
import msa.apps.podcastplayer.model2.MediaItem;

/**
 * J25/J26: from the app's start, an episode of a local podcast is downloaded from its details'
 * download action (the file served by EpisodeServer), then the download list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * JUnit deletes this folder after each test, so no downloaded file lasts into the next one.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Starts with no permits and gains one per queue-empty event, so tryAcquire blocks until a
     * download run has ended.
     */
    private final Semaphore idle = new Semaphore(0);
    private Application app;
    private EpisodeServer server;
    /**
     * volatile because EventBus delivers the request on the posting thread, which may not be the
     * test thread that reads it.
     */
    private volatile String[] paused;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FreshDatabase.open(app);
        // Set before the app is started, so its downloads are written into this folder.
        File storage = folder.newFolder("sd");
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        AppSettings.setDownloadLocation(app, storage.getPath());
        Networks.wifi();
        server = new EpisodeServer();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onQueueEmpty(QueueEmptyEvent event) {
        idle.release();
    }

    /** What the downloader service pauses (DownloaderService.retryUuids). */
    @Subscribe
    public void onPauseRequest(UuidArray request) {
        paused = request.getUuids();
    }

    @After
    public void tearDown() throws Exception {
        // The default bus outlives the test; unregistering stops this instance from getting events
        // from later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void episodeDownloadedFromItsDownloadActionIsListedInDownloads() throws Exception {
        // Keeps the main activity's controller so a new intent can be sent to it later.
        ActivityController<?> main = AppStarter.controller(AppStarter.launcherIntent(), Duration.ofSeconds(2));
        FragmentActivity activity = (FragmentActivity) main.get();
        // Stores the podcast and loads its two episodes; the first uuid belongs to Second tide.
        String uuid = server.subscribe(app, null).get(0);
        // Drains the services queued at startup, so the next started service found is the one the
        // download button starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the app started with
        }

        MediaItem episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(uuid);
        EpisodeInfoDialog dialog = new EpisodeInfoDialog();
        dialog.setEpisode(episode);
        dialog.setPodcast(DatabaseManager.INSTANCE.podDb.findByUuid(episode.getPodcastId()));
        // The dialog gets the episode and its podcast before it is shown, and the looper is idled
        // so its view exists before the button is clicked.
        dialog.show(activity.getSupportFragmentManager(), null);
        AppStarter.idle(Duration.ofSeconds(1));
        dialog.getView().findViewById(com.bravilin.app.R.id.downloadButton).performClick();

        Intent started = waitForStartedService();
        assertEquals(MsaDownloaderService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test runs the downloader service
        // itself with the recorded intent.
        Robolectric.buildService(MsaDownloaderService.class, started).create().startCommand(0, 1);
        // Blocks for up to 20 seconds until the queue-empty event arrives.
        assertTrue("the download did not end", idle.tryAcquire(20, TimeUnit.SECONDS));

        // The downloader's own database maps the uuid to a stored file name, resolved here to a
        // path; that file's bytes must match the served body exactly.
        File file = new File(StorageUtils.resolvePath(DownloadDatabase.getInstance(app).findByUuid(uuid).getFileName()));
        assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        // The app's download table reads 1000 for this finished download, where a download that
        // was just queued reads 0.
        assertEquals(1000, DatabaseManager.INSTANCE.downloadDb.getDownloadProgress(uuid));

        dialog.dismiss();
        // A new intent with the view_download action switches the running main activity to the
        // download list, and settle lets the list draw.
        main.newIntent(new Intent("msa.app.action.view_download"));
        AppStarter.settle(activity, Duration.ofSeconds(2));
        // The assertion message is all the text on screen, so a failure shows what was listed
        // instead.
        assertTrue(texts(activity.getWindow().getDecorView()), texts(activity.getWindow().getDecorView()).contains("Second tide"));
    }

    @Test
    public void downloadListRowsActOnTheirOwnEpisode() throws Exception {
        ActivityController<?> main = AppStarter.controller(AppStarter.launcherIntent(), Duration.ofSeconds(2));
        FragmentActivity activity = (FragmentActivity) main.get();
        List<String> uuids = server.subscribe(app, null);
        // Queues both episodes directly in the database, without going through the download
        // action.
        DatabaseManager.INSTANCE.downloadDb.addDownloads(uuids.toArray(new String[0]));
        main.newIntent(new Intent("msa.app.action.view_download"));
        AppStarter.settle(activity, Duration.ofSeconds(2));
        View screen = activity.getWindow().getDecorView();
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(com.bravilin.app.R.id.action_bar)).getMenu();

        // selection mode: a tap selects the row's episode
        assertTrue(menu.performIdentifierAction(com.bravilin.app.R.id.action_filter, 0));
        // In selection mode a click on the Second tide cell must select uuids.get(0), the uuid
        // subscribe returned for Second tide.
        row(screen, "Second tide").findViewById(com.bravilin.app.R.id.cell).performClick();
        assertEquals(Arrays.asList(uuids.get(0)), SelectionManager.getDownloadSelection().getSelectedItems());
        menu.findItem(com.bravilin.app.R.id.action_filter).collapseActionView();

        // the toolbar item that pauses every download says so
        for (int i = 0; i < menu.size(); i++) {
            // Matched by title, so if no item has this title, paused stays null and the
            // assertNotNull below fails with its message.
            if ("Pause all downloads".contentEquals(menu.getItem(i).getTitle())) {
                assertTrue(menu.performIdentifierAction(menu.getItem(i).getItemId(), 0));
            }
        }
        assertNotNull("no item titled Pause all downloads", paused);
        // The request must name every queued uuid; comparing sets lets the order vary.
        assertEquals(new HashSet<>(uuids), new HashSet<>(Arrays.asList(paused)));

        // the row's trash button, then the long-press sheet's Delete, each removes its own download
        row(screen, "First tide").findViewById(com.bravilin.app.R.id.trash).performClick();
        // Confirms the remove dialog the trash button opened; the removal may finish later, hence
        // the wait for First tide's uuid to leave the list.
        confirm();
        waitFor(() -> !DatabaseManager.INSTANCE.downloadDb.getUuidsOrdered().contains(uuids.get(1)));
        row(screen, "Second tide").findViewById(com.bravilin.app.R.id.cell).performLongClick();
        AppStarter.idle(Duration.ofMillis(500));
        // The long press opens a bottom-sheet dialog whose grid holds the actions as MenuItems;
        // the loop below clicks the one titled Delete.
        GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            if ("Delete".contentEquals(((MenuItem) sheet.getAdapter().getItem(i)).getTitle())) {
                sheet.performItemClick(null, i, sheet.getAdapter().getItemId(i));
            }
        }
        confirm();
        // First tide is already gone, so an empty list shows the second delete removed Second
        // tide's own download.
        waitFor(() -> DatabaseManager.INSTANCE.downloadDb.getUuidsOrdered().isEmpty());
    }

    /** The list row (a swipe layout) that shows the title. */
    private static View row(View view, String title) {
        // texts ends each TextView's text with a newline, so title plus newline only matches a
        // TextView whose text ends with the title.
        if (view instanceof SwipeLayout && texts(view).contains(title + "\n")) {
            return view;
        }
        // Searches depth first and returns the first match, or null when no swipe row holds the
        // title.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses Delete on the remove dialog. */
    private static void confirm() {
        // Idles half a second so the dialog opened by the previous click is showing.
        AppStarter.idle(Duration.ofMillis(500));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no remove dialog", dialog != null && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper for 100 ms on each pass so posted UI work
     * runs, and fails once the deadline passes with the condition still false.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStarter.idle(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Intent waitForStartedService() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        // Only sleeps between checks; if 10 seconds pass with no service started, intent stays
        // null and the assertNotNull fails.
        while ((intent = shadowOf(app).getNextStartedService()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull("no service started", intent);
        return intent;
    }

    /**
     * Joins the text of every TextView under view in depth-first order, each followed by a
     * newline.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
