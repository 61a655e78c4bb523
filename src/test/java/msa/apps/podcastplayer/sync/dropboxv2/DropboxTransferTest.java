/*
 * Runs UploadTask and DownloadTask directly against a local server from DropboxServer, with the
 * local files in a temporary folder. A Recorder callback collects the state reported for each
 * file. A latch is released when the reported index equals the total, so each test blocks until
 * the last file is done. The tests cover a round trip into another install's paths, a download of
 * a name missing from the folder, and transfers with no access token.
 */
package msa.apps.podcastplayer.sync.dropboxv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import msa.apps.podcastplayer.sync.SyncProgressState;
import msa.apps.podcastplayer.sync.cloud.SyncFileTask;
import stubs.dropbox.DropboxServer;

@RunWith(RobolectricTestRunner.class)
public class DropboxTransferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startStandIn() throws Exception {
        server = DropboxServer.start(0, tmp.newFolder("dropbox").toPath());
        System.setProperty("dropbox.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        // Every test starts linked. The no-account test clears the token itself.
        DropboxClientProvider.setAccessToken(DropboxClientProvider.STAND_IN_TOKEN);
    }

    @After
    public void stopStandIn() {
        DropboxClientProvider.setAccessToken(null);
        System.clearProperty("dropbox.base.url");
        server.stop(0);
    }

    /** Records what a task reports and waits for its last file. */
    private static class Recorder implements TaskCallback {
        /**
         * States in the order the files finished, so list equality also checks the order.
         */
        final List<SyncProgressState> states = new ArrayList<>();
        final List<String> counts = new ArrayList<>();
        /**
         * Counted down once, on the callback whose index equals all. The index is 1-based, as the
         * 1/2 and 2/2 counts show.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onTasksAdded(Collection<SyncFileTask> files) {
        }

        @Override
        public void onTaskFinished(SyncFileTask task, SyncProgressState state, int index, int all) {
            states.add(state);
            counts.add(index + "/" + all);
            if (index == all) {
                done.countDown();
            }
        }

        Recorder await() throws InterruptedException {
            // Fails after 20 s instead of hanging when the last callback never comes. Returning
            // this lets a caller read the fields straight after await.
            assertTrue("task did not finish", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void uploadedFilesDownloadOnAnotherInstall() throws Exception {
        File db = tmp.newFile("ippdb.sqlite");
        // 70000 bytes of the repeating pattern (byte) (i * 31), so the round trip compares a
        // larger binary file byte for byte and not only short text.
        byte[] content = new byte[70000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        Files.write(db.toPath(), content);
        File prefs = tmp.newFile("prefs.xml");
        Files.write(prefs.toPath(), "<map/>".getBytes(StandardCharsets.UTF_8));

        Recorder up = new Recorder();
        // Files are handed over in order, so the callbacks report 1/2 for the database and 2/2 for
        // the prefs.
        new UploadTask(DropboxClientProvider.getClient(), up).execute(
                new SyncFileTask(db.getPath(), "fc9b7c6211fc4adc867381e4d426db6a"),
                new SyncFileTask(prefs.getPath(), "s2d07e325b7a56e02a3ed582d1e4816d"));
        assertEquals(List.of(SyncProgressState.UploadCompleted, SyncProgressState.UploadCompleted), up.await().states);
        assertEquals(List.of("1/2", "2/2"), up.counts);

        // The second install has its own, older copy of the database.
        File otherDb = new File(tmp.newFolder("other", "databases"), "ippdb.sqlite");
        Files.write(otherDb.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        File otherPrefs = new File(tmp.getRoot(), "other/shared_prefs/prefs.xml");
        Recorder down = new Recorder();
        new DownloadTask(DropboxClientProvider.getClient(), down).execute(
                new SyncFileTask(otherDb.getPath(), "fc9b7c6211fc4adc867381e4d426db6a"),
                new SyncFileTask(otherPrefs.getPath(), "s2d07e325b7a56e02a3ed582d1e4816d"));
        assertEquals(List.of(SyncProgressState.DownloadCompleted, SyncProgressState.DownloadCompleted), down.await().states);
        // The old three-byte copy is fully replaced by the uploaded content.
        assertArrayEquals(content, Files.readAllBytes(otherDb.toPath()));
        assertEquals("<map/>", new String(Files.readAllBytes(otherPrefs.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileMissingInTheFolderLeavesTheLocalOneAsItWas() throws Exception {
        File local = tmp.newFile("control");
        Files.write(local.toPath(), "mine".getBytes(StandardCharsets.UTF_8));

        Recorder down = new Recorder();
        // Nothing was uploaded under this name, so the folder has no such file.
        new DownloadTask(DropboxClientProvider.getClient(), down).execute(
                new SyncFileTask(local.getPath(), "b70cad6eba2f43d4b0997e40ddff099e"));

        assertEquals(List.of(SyncProgressState.DownloadError), down.await().states);
        // The local file keeps its text and no .part file is left beside it, so a failed download
        // neither overwrites the target nor leaves a partial file next to it.
        assertEquals("mine", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(local.getPath() + ".part").exists());
    }

    @Test
    public void withNoAccountNothingIsTransferred() throws Exception {
        DropboxClientProvider.setAccessToken(null);
        // getClient still returns a client, only with a null token.
        assertEquals(null, DropboxClientProvider.getClient().getAccessToken());
        File local = tmp.newFile("prefs.xml");
        Files.write(local.toPath(), "<map/>".getBytes(StandardCharsets.UTF_8));

        Recorder up = new Recorder();
        new UploadTask(DropboxClientProvider.getClient(), up).execute(
                new SyncFileTask(local.getPath(), "s2d07e325b7a56e02a3ed582d1e4816d"));
        assertEquals(List.of(SyncProgressState.UploadError), up.await().states);

        // nothing reached the folder: a linked account finds no copy there
        DropboxClientProvider.setAccessToken(DropboxClientProvider.STAND_IN_TOKEN);
        Recorder down = new Recorder();
        new DownloadTask(DropboxClientProvider.getClient(), down).execute(
                new SyncFileTask(new File(tmp.getRoot(), "copy.xml").getPath(), "s2d07e325b7a56e02a3ed582d1e4816d"));
        assertEquals(List.of(SyncProgressState.DownloadError), down.await().states);
    }
}
