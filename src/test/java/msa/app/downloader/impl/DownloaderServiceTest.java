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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import msa.app.downloader.DownloadInfo;
import msa.app.downloader.DownloadState;
import msa.app.downloader.StorageUtils;
import msa.app.downloader.event.UuidArray;
import okhttp3.Credentials;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Episode downloads through the downloader service, against a local HTTP server that serves one
 * episode file with an ETag and byte ranges. Items are queued the way the app's
 * MsaDownloaderService.queueDownloads does it (DownloadDatabase.upsertAll) and the service is
 * started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderServiceTest {

    /** The app's subclass (MsaDownloaderService) is still out of the build: this one stands in. */
    public static class TestDownloaderService extends DownloaderService {
        static Semaphore idle;
        static List<Integer> seenStates;

        @Override
        protected boolean canStopService() {
            return true;
        }

        @Override
        public int getAccentColor() {
            return 0xff2196f3;
        }

        @Override
        public String getNotificationTitle() {
            return "Downloading";
        }

        @Override
        protected void onItemStateChanged(DownloadInfo downloadInfo) {
            seenStates.add(downloadInfo.getStatusCode());
        }

        @Override
        protected void onQueueEmpty() {
            super.onQueueEmpty();
            idle.release();
        }
    }

    /** Serves the episode: whole, or from a byte range when asked; scripted answers go first. */
    private class EpisodeDispatcher extends Dispatcher {
        final Deque<MockResponse> scripted = new ArrayDeque<>();
        Runnable beforeAnswer;

        @Override
        public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
            if (beforeAnswer != null) {
                Runnable r = beforeAnswer;
                beforeAnswer = null;
                r.run();
            }
            MockResponse next = scripted.poll();
            if (next != null) {
                return next;
            }
            String ifMatch = request.getHeader("If-Match");
            if (ifMatch != null && !ifMatch.equals(ETAG)) {
                return new MockResponse().setResponseCode(412);
            }
            String range = request.getHeader("Range");
            if (range != null) {
                int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
                return episode(from, true);
            }
            return episode(0, false);
        }
    }

    private static final String ETAG = "\"episode-1\"";
    private static final String UUID = "ep-uuid-1";
    private static final String FILE_NAME = "ep-uuid-1_episode.mp3";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private MockWebServer server;
    private EpisodeDispatcher dispatcher;
    private ServiceController<TestDownloaderService> controller;
    private File storage;
    private byte[] body;

    @Before
    public void setUp() throws Exception {
        // The database and the network monitor are process-wide and keep the first context.
        resetStatic(DownloadDatabase.class, "instance");
        resetStatic(NetworkMonitor.class, "instance");
        context = RuntimeEnvironment.getApplication();
        storage = folder.newFolder("PodcastRepublic");
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        StorageUtils.setStorageDirectory(storage.getPath());
        // one worker, as on a device with multithreaded download off
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("multithreadDownload", false).commit();
        connectWifi();

        body = new byte[300 * 1024];
        new Random(7).nextBytes(body);
        dispatcher = new EpisodeDispatcher();
        server = new MockWebServer();
        server.setDispatcher(dispatcher);
        server.start();

        TestDownloaderService.idle = new Semaphore(0);
        TestDownloaderService.seenStates = new CopyOnWriteArrayList<>();
        controller = Robolectric.buildService(TestDownloaderService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        server.shutdown();
    }

    // --- one job: an episode downloads whole -------------------------------------------------

    @Test
    public void episodeDownloadsWholeAndItsRecordReadsComplete() throws Exception {
        queue(UUID, FILE_NAME, url());
        start(null);
        awaitIdle();

        DownloadItem item = record(UUID);
        assertEquals(200, item.getStatusCode());
        assertEquals(DownloadState.STATE_COMPLETED, item.getState());
        assertEquals(body.length, item.getDownloadId());
        assertEquals(body.length, item.getTotalBytes());
        assertEquals(ETAG, item.getUrl2());
        assertEquals(0, item.getRetryCount());
        assertArrayEquals(body, Files.readAllBytes(file(FILE_NAME).toPath()));
        // the subclass hears the item's states, downloading first and completed last
        assertEquals(Integer.valueOf(192), TestDownloaderService.seenStates.get(0));
        assertEquals(Integer.valueOf(200), TestDownloaderService.seenStates.get(TestDownloaderService.seenStates.size() - 1));
    }

    // --- interrupted and refused transfers --------------------------------------------------

    @Test
    public void downloadCutOffPartWayResumesWithARangeRequest() throws Exception {
        dispatcher.scripted.add(episode(0, false).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        queue(UUID, FILE_NAME, url());
        start(null);
        awaitIdle();

        DownloadItem item = record(UUID);
        assertEquals(194, item.getStatusCode());
        assertEquals(DownloadState.STATE_PAUSED_WAITING_TO_RETRY, item.getState());
        long partial = file(FILE_NAME).length();
        assertTrue(partial > 0 && partial < body.length);
        assertEquals(partial, item.getTotalBytes());

        start(null);
        awaitIdle();

        assertEquals(200, record(UUID).getStatusCode());
        assertArrayEquals(body, Files.readAllBytes(file(FILE_NAME).toPath()));
        assertNull(server.takeRequest().getHeader("Range"));
        RecordedRequest resumed = server.takeRequest();
        assertEquals("bytes=" + partial + "-", resumed.getHeader("Range"));
        assertEquals(ETAG, resumed.getHeader("If-Match"));
    }

    @Test
    public void unavailableWithRetryAfterIsRetriedThenCompletes() throws Exception {
        dispatcher.scripted.add(new MockResponse().setResponseCode(503).setHeader("Retry-After", "10"));
        queue(UUID, FILE_NAME, url());
        start(null);
        awaitIdle();

        DownloadItem item = record(UUID);
        assertEquals(194, item.getStatusCode());
        assertEquals(1, item.getRetryCount());
        // Retry-After below 30 s counts as 30 s, plus up to 30 s of jitter, in milliseconds
        assertTrue(String.valueOf(item.getPriority()), item.getPriority() >= 30000 && item.getPriority() <= 60000);

        start(null);
        awaitIdle();

        item = record(UUID);
        assertEquals(200, item.getStatusCode());
        assertEquals(0, item.getRetryCount());
        assertArrayEquals(body, Files.readAllBytes(file(FILE_NAME).toPath()));
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void notFoundEndsAsFailedWithoutAFile() throws Exception {
        dispatcher.scripted.add(new MockResponse().setResponseCode(404));
        queue(UUID, FILE_NAME, url());
        start(null);
        awaitIdle();

        DownloadItem item = record(UUID);
        assertEquals(404, item.getStatusCode());
        assertTrue(item.getState().isFailed());
        assertEquals(1, item.getRetryCount());
        assertFalse(file(FILE_NAME).exists());
    }

    @Test
    public void itemThatFailedFiveTimesIsCountedOnTowardsItsNextTry() throws Exception {
        queue(UUID, FILE_NAME, url());
        DownloadDatabase.getInstance(context).setFailCount(UUID, 5);
        start(null);
        awaitIdle();

        assertEquals(6, record(UUID).getRetryCount());
        assertEquals(0, server.getRequestCount());
    }

    // --- network policy ---------------------------------------------------------------------

    @Test
    public void wifiOnlyDownloadWaitsForWifiThenResumesWhenItConnects() throws Exception {
        connectMobile();
        queue(UUID, FILE_NAME, url());
        start(null);
        awaitIdle();

        DownloadItem item = record(UUID);
        assertEquals(196, item.getStatusCode());
        assertEquals(DownloadState.STATE_PAUSED_NEED_WIFI, item.getState());
        assertEquals(0, server.getRequestCount());

        connectWifi();
        start(new Intent("msa_downloader_wifi_connected"));
        awaitIdle();

        assertEquals(200, record(UUID).getStatusCode());
        assertArrayEquals(body, Files.readAllBytes(file(FILE_NAME).toPath()));
    }

    // --- user control -----------------------------------------------------------------------

    @Test
    public void pausedDownloadStopsAndResumesWhereItStopped() throws Exception {
        dispatcher.scripted.add(episode(0, false).throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS));
        queue(UUID, FILE_NAME, url());
        start(null);
        waitFor(() -> file(FILE_NAME).length() > 32 * 1024);
        EventBus.getDefault().post(new UuidArray(UUID));
        awaitIdle();

        DownloadItem item = record(UUID);
        assertEquals(193, item.getStatusCode());
        assertEquals(DownloadState.STATE_PAUSED_BY_REQUEST, item.getState());
        long partial = file(FILE_NAME).length();
        assertTrue(partial < body.length);

        start(new Intent("msa_downloader_request_resume")
                .putExtra("msa_downloader_extra_uuid", new String[]{UUID}));
        awaitIdle();

        assertEquals(200, record(UUID).getStatusCode());
        assertArrayEquals(body, Files.readAllBytes(file(FILE_NAME).toPath()));
        server.takeRequest();
        assertEquals("bytes=" + partial + "-", server.takeRequest().getHeader("Range"));
    }

    @Test
    public void cancelledDownloadDropsItsRecordAndPartialFile() throws Exception {
        dispatcher.scripted.add(episode(0, false).throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS));
        queue(UUID, FILE_NAME, url());
        start(null);
        waitFor(() -> file(FILE_NAME).length() > 32 * 1024);
        // what MsaDownloaderService.stopDownload writes
        DownloadDatabase.getInstance(context).setControlAndStatus(Collections.singletonList(UUID), 1, 490);
        awaitIdle();

        assertNull(DownloadDatabase.getInstance(context).findByUuid(UUID));
        assertFalse(file(FILE_NAME).exists());
    }

    @Test
    public void serviceStopsWhenAQueuedItemIsDeletedBeforeItsTurn() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        dispatcher.beforeAnswer = () -> {
            started.countDown();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        DownloadDatabase.getInstance(context).upsertAll(new String[]{UUID, "ep-uuid-2"},
                new String[]{FILE_NAME, "ep-uuid-2_episode.mp3"}, new String[]{url(), url()},
                new String[]{"Episode 1", "Episode 2"}, false);
        start(null);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        start(new Intent("msa_downloader_request_delete")
                .putExtra("msa_downloader_extra_uuid", new String[]{"ep-uuid-2"}));
        release.countDown();
        awaitIdle();

        assertEquals(200, record(UUID).getStatusCode());
        assertNull(DownloadDatabase.getInstance(context).findByUuid("ep-uuid-2"));
        // onQueueEmpty (which signals idle) runs just before stopSelf
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
    }

    // --- feed login -------------------------------------------------------------------------

    @Test
    public void markedCredentialsAreSentDecodedAsBasicAuth() throws Exception {
        // what AuthConfig.toMarkedUrl makes of user "a b" with password "p@ss:1"
        String plain = url();
        String marked = "[[sprnls]]a+b[[:]]p%40ss%3A1[[eprnls]]"
                + plain.replace("http://", "http://a+b:p%40ss%3A1@");
        queue(UUID, FILE_NAME, marked);
        start(null);
        awaitIdle();

        assertEquals(200, record(UUID).getStatusCode());
        RecordedRequest request = server.takeRequest();
        assertEquals(Credentials.basic("a b", "p@ss:1"), request.getHeader("Authorization"));
        assertEquals(plain, record(UUID).getFilePath());
    }

    // --- helpers ------------------------------------------------------------------------------

    private MockResponse episode(int from, boolean ranged) {
        MockResponse response = new MockResponse()
                .setHeader("Content-Type", "audio/mpeg")
                .setHeader("ETag", ETAG)
                .setBody(new Buffer().write(body, from, body.length - from));
        if (ranged) {
            response.setResponseCode(206)
                    .setHeader("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        return response;
    }

    private String url() {
        return server.url("/episode.mp3").toString();
    }

    private void queue(String uuid, String fileName, String url) {
        DownloadDatabase.getInstance(context).upsertAll(new String[]{uuid}, new String[]{fileName},
                new String[]{url}, new String[]{"Episode"}, false);
    }

    private void start(Intent intent) {
        controller.get().onStartCommand(intent, 0, 1);
    }

    private void awaitIdle() throws InterruptedException {
        assertTrue("the service did not become idle",
                TestDownloaderService.idle.tryAcquire(20, TimeUnit.SECONDS));
    }

    private DownloadItem record(String uuid) {
        DownloadItem item = DownloadDatabase.getInstance(context).findByUuid(uuid);
        assertNotNull(item);
        return item;
    }

    private File file(String fileName) {
        return new File(storage, fileName);
    }

    private void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("\"home\"");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    private void connectMobile() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
