/*
 * Runs the app's downloader service end to end under Robolectric against a local episode server,
 * driving it by calling onStartCommand directly and waiting on QueueEmptyEvent after each pass.
 * setUp clears process-wide singletons, opens a fresh app database, points storage at a temporary
 * mounted folder, forces a single worker and wifi, and then creates the service. Each test queues
 * an episode, starts one or more passes, and then reads the DownloadItem record, the file on disk
 * and the requests the server recorded. The idle semaphore is the only link between the service's
 * threads and the test thread, so each start is followed by awaitIdle before anything is
 * inspected.
 */
package msa.app.downloader.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import com.bravilin.app.Networks;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import msa.app.downloader.DownloadState;
import msa.app.downloader.StorageUtils;
import msa.app.downloader.event.QueueEmptyEvent;
import msa.app.downloader.event.UuidArray;
import msa.apps.podcastplayer.app.service.MsaDownloaderService;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.database.FreshDatabase;
import msa.apps.podcastplayer.download.DownloadListManager;
import msa.apps.podcastplayer.download.EpisodeServer;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.AuthType;
import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Episode downloads through the app's downloader service (MsaDownloaderService) against a local
 * podcast (EpisodeServer): episodes are queued the app's way (DownloadListManager.removeStaleDownloads)
 * and the service runs as Android starts it; QueueEmptyEvent marks it idle.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Starts with zero permits. Each QueueEmptyEvent adds one and each awaitIdle takes one, so a
     * pass that ends before the test starts waiting is still counted.
     */
    private final Semaphore idle = new Semaphore(0);
    private Context context;
    private EpisodeServer server;
    private ServiceController<MsaDownloaderService> controller;
    /**
     * Set by queue or directly by a test; record lookups and file() both read it.
     */
    private String uuid;

    @Before
    public void setUp() throws Exception {
        // The database and the network monitor are process-wide and keep the first context.
        resetStatic(DownloadDatabase.class, "instance");
        resetStatic(NetworkMonitor.class, "instance");
        context = RuntimeEnvironment.getApplication();
        // so is the app's database: each test gets a new file
        FreshDatabase.open(context);
        File storage = folder.newFolder("sd");
        // Mounting the temporary folder as external storage, then making it the download location,
        // sends episode files there.
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        AppSettings.setDownloadLocation(context, storage.getPath());
        // one worker, as on a device with multithreaded download off
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("multithreadDownload", false).commit();
        // Wifi is the starting network; the wifi-only test switches to mobile itself.
        Networks.wifi();
        server = new EpisodeServer();
        // Registered before the service is created, so the first QueueEmptyEvent cannot be missed.
        EventBus.getDefault().register(this);
        // create() runs onCreate only; passes begin when start calls onStartCommand.
        controller = Robolectric.buildService(MsaDownloaderService.class).create();
    }

    @Subscribe
    public void onQueueEmpty(QueueEmptyEvent event) {
        // Runs on whatever thread posts the event; releasing a permit is enough to hand the signal
        // to the test thread.
        idle.release();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        controller.destroy();
        server.stop();
    }

    // --- one job: an episode downloads whole -------------------------------------------------

    @Test
    public void episodeDownloadsWholeAndItsRecordReadsComplete() throws Exception {
        queue(null);
        start(null);
        awaitIdle();

        DownloadItem item = record(uuid);
        assertEquals(200, item.getStatusCode());
        assertEquals(DownloadState.STATE_COMPLETED, item.getState());
        // For a whole file, the download id and the total bytes both equal the body length.
        assertEquals(server.body.length, item.getDownloadId());
        assertEquals(server.body.length, item.getTotalBytes());
        // getUrl2 holds the ETag the server sent; the resume test expects it back as If-Match.
        assertEquals(EpisodeServer.ETAG, item.getUrl2());
        assertArrayEquals(server.body, Files.readAllBytes(file().toPath()));
        // the app's own record (what the episode and download screens read) says complete
        assertEquals(1000, DatabaseManager.INSTANCE.downloadDb.getDownloadProgress(uuid));
    }

    // --- interrupted and refused transfers --------------------------------------------------

    @Test
    public void downloadCutOffPartWayResumesWithARangeRequest() throws Exception {
        // The scripted answer drops the connection during the body, which leaves a partial file on
        // disk.
        server.scripted.add(server.episode(0, false).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        queue(null);
        start(null);
        awaitIdle();

        DownloadItem item = record(uuid);
        assertEquals(DownloadState.STATE_PAUSED_WAITING_TO_RETRY, item.getState());
        long partial = file().length();
        assertTrue(partial > 0 && partial < server.body.length);
        // After the cut, total bytes matches what is on disk, and that is where the resume starts.
        assertEquals(partial, item.getTotalBytes());

        start(null);
        awaitIdle();

        assertEquals(200, record(uuid).getStatusCode());
        assertArrayEquals(server.body, Files.readAllBytes(file().toPath()));
        // The first episode request is the cut-off one. The second must ask for the rest, for
        // example bytes=N- with N the partial size, and pin the ETag with If-Match.
        takeEpisodeRequest();
        RecordedRequest resumed = takeEpisodeRequest();
        assertEquals("bytes=" + partial + "-", resumed.getHeader("Range"));
        assertEquals(EpisodeServer.ETAG, resumed.getHeader("If-Match"));
    }

    @Test
    public void unavailableWithRetryAfterIsRetriedThenCompletes() throws Exception {
        // A 503 with a Retry-After of 10 seconds.
        server.scripted.add(new MockResponse().setResponseCode(503).setHeader("Retry-After", "10"));
        queue(null);
        start(null);
        awaitIdle();

        DownloadItem item = record(uuid);
        // The record keeps 194 while it waits to retry, with the retry count at 1.
        assertEquals(194, item.getStatusCode());
        assertEquals(1, item.getRetryCount());
        // Retry-After below 30 s counts as 30 s, plus up to 30 s of jitter, in milliseconds
        assertTrue(String.valueOf(item.getPriority()), item.getPriority() >= 30000 && item.getPriority() <= 60000);

        start(null);
        awaitIdle();

        assertEquals(200, record(uuid).getStatusCode());
        // A success sets the retry count back to 0.
        assertEquals(0, record(uuid).getRetryCount());
        assertArrayEquals(server.body, Files.readAllBytes(file().toPath()));
    }

    @Test
    public void retryAfterUnavailableCompletesFromAServerThatIgnoresRanges() throws Exception {
        // This 503 carries no Retry-After. The retry then gets a full episode answer, and the file
        // must still match the body byte for byte.
        server.scripted.add(new MockResponse().setResponseCode(503));
        server.scripted.add(server.episode(0, false));
        queue(null);
        start(null);
        awaitIdle();

        start(null);
        awaitIdle();

        assertEquals(200, record(uuid).getStatusCode());
        assertArrayEquals(server.body, Files.readAllBytes(file().toPath()));
    }

    @Test
    public void notFoundEndsAsFailedWithoutAFile() throws Exception {
        server.scripted.add(new MockResponse().setResponseCode(404));
        queue(null);
        start(null);
        awaitIdle();

        DownloadItem item = record(uuid);
        assertEquals(404, item.getStatusCode());
        assertTrue(item.getState().isFailed());
        // A 404 ends in a failed state and leaves no file at the recorded path.
        assertFalse(file().exists());
    }

    @Test
    public void itemThatFailedFiveTimesIsCountedOnTowardsItsNextTry() throws Exception {
        queue(null);
        // The fail count is set after queueing but before the first pass.
        DownloadDatabase.getInstance(context).setFailCount(uuid, 5);
        start(null);
        awaitIdle();

        assertEquals(6, record(uuid).getRetryCount());
        // scripted was empty from the start, so the sum is zero only if no episode was requested:
        // the pass counted the try up to 6 without downloading.
        assertEquals(0, server.scripted.size() + episodeRequests());
    }

    // --- network policy ---------------------------------------------------------------------

    @Test
    public void wifiOnlyDownloadWaitsForWifiThenResumesWhenItConnects() throws Exception {
        // On mobile data the first pass pauses the item instead of requesting it.
        Networks.mobile();
        queue(null);
        start(null);
        awaitIdle();

        assertEquals(DownloadState.STATE_PAUSED_NEED_WIFI, record(uuid).getState());
        assertEquals(0, episodeRequests());

        Networks.wifi();
        // The network is switched before the wifi-connected intent arrives, so the service sees
        // wifi when it handles it.
        start(new Intent("msa_downloader_wifi_connected"));
        awaitIdle();

        assertEquals(200, record(uuid).getStatusCode());
        assertArrayEquals(server.body, Files.readAllBytes(file().toPath()));
    }

    // --- user control -----------------------------------------------------------------------

    @Test
    public void pausedDownloadStopsAndResumesWhereItStopped() throws Exception {
        // Throttled to 16 KiB every 100 ms, so the transfer is still running when the pause
        // arrives.
        server.scripted.add(server.episode(0, false).throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS));
        queue(null);
        start(null);
        // Waits until more than two chunks are on disk before pausing.
        waitFor(() -> file().length() > 32 * 1024);
        // Posting the item's uuid in a UuidArray is how this test pauses it.
        EventBus.getDefault().post(new UuidArray(uuid));
        awaitIdle();

        assertEquals(DownloadState.STATE_PAUSED_BY_REQUEST, record(uuid).getState());
        long partial = file().length();
        assertTrue(partial < server.body.length);

        // The resume intent names the items as a String array extra.
        start(new Intent("msa_downloader_request_resume")
                .putExtra("msa_downloader_extra_uuid", new String[]{uuid}));
        awaitIdle();

        assertEquals(200, record(uuid).getStatusCode());
        assertArrayEquals(server.body, Files.readAllBytes(file().toPath()));
        takeEpisodeRequest();
        // The second episode request resumes from exactly the paused length.
        assertEquals("bytes=" + partial + "-", takeEpisodeRequest().getHeader("Range"));
    }

    @Test
    public void cancelledDownloadDropsItsPartialFile() throws Exception {
        server.scripted.add(server.episode(0, false).throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS));
        queue(null);
        start(null);
        waitFor(() -> file().length() > 32 * 1024);
        File partial = file();
        // The test ends once the partial file is gone, and fails after 20 s otherwise.
        MsaDownloaderService.stopDownload(uuid);
        waitFor(() -> !partial.exists());
    }

    @Test
    public void serviceStopsWhenAQueuedItemIsDeletedBeforeItsTurn() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Holds the server's first answer until the test releases it, so the second episode is
        // still queued when it is deleted.
        server.beforeAnswer = () -> {
            started.countDown();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching cleared.
                Thread.currentThread().interrupt();
            }
        };
        // Subscribing returns at least two episode uuids, and all of them are queued.
        List<String> uuids = server.subscribe(context, null);
        uuid = uuids.get(0);
        DownloadListManager.INSTANCE.removeStaleDownloads(uuids.toArray(new String[0]));
        start(null);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // Removes the second episode from the app's list, then tells the service through the
        // delete intent.
        DownloadListManager.INSTANCE.deleteDownloads(uuids.get(1));
        start(new Intent("msa_downloader_request_delete")
                .putExtra("msa_downloader_extra_uuid", new String[]{uuids.get(1)}));
        // Only now does the first download go on.
        release.countDown();
        awaitIdle();

        assertEquals(200, record(uuid).getStatusCode());
        // The deleted item's downloader record is gone as well.
        assertNull(DownloadDatabase.getInstance(context).findByUuid(uuids.get(1)));
        // onQueueEmpty (which signals idle) runs just before stopSelf
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
    }

    // --- feed login -------------------------------------------------------------------------

    @Test
    public void podcastLoginIsSentDecodedAsBasicAuth() throws Exception {
        queue(AuthConfig.create(AuthType.HTTP, "a b", "p@ss:1"));
        start(null);
        awaitIdle();

        assertEquals(200, record(uuid).getStatusCode());
        assertEquals(Credentials.basic("a b", "p@ss:1"), takeEpisodeRequest().getHeader("Authorization"));
    }

    // --- helpers ------------------------------------------------------------------------------

    /** Subscribes to the local podcast and asks for its newest episode as the app does. */
    private void queue(AuthConfig auth) {
        uuid = server.subscribe(context, auth).get(0);
        // Calling removeStaleDownloads with the new uuid queues it the way the app does.
        DownloadListManager.INSTANCE.removeStaleDownloads(uuid);
    }

    private RecordedRequest takeEpisodeRequest() throws InterruptedException {
        RecordedRequest request;
        do {
            // Each take waits up to 10 s; a null means the expected request never came.
            request = server.server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull(request);
        } while (request.getPath().equals("/feed.xml"));
        return request;
    }

    /** Requests for episode files so far (the feed was fetched once). */
    private int episodeRequests() {
        return server.server.getRequestCount() - 1;
    }

    private void start(Intent intent) {
        // Calls onStartCommand on the test thread with start id 1, bypassing Context.startService.
        controller.get().onStartCommand(intent, 0, 1);
    }

    private void awaitIdle() throws InterruptedException {
        // Takes one idle signal and fails after 20 s without one.
        assertTrue("the service did not become idle", idle.tryAcquire(20, TimeUnit.SECONDS));
    }

    private DownloadItem record(String uuid) {
        DownloadItem item = DownloadDatabase.getInstance(context).findByUuid(uuid);
        assertNotNull(item);
        return item;
    }

    private File file() {
        // Re-reads the record each call and resolves its stored file name through StorageUtils.
        return new File(StorageUtils.resolvePath(record(uuid).getFileName()));
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        // Polls every 10 ms for up to 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Setting a static field to null clears it for every later caller in the process.
        field.set(null, null);
    }
}
