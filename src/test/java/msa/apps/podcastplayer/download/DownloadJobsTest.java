package msa.apps.podcastplayer.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravilin.app.AppStarter;
import com.bravilin.app.Networks;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import msa.app.downloader.StorageUtils;
import msa.app.downloader.event.QueueEmptyEvent;
import msa.app.downloader.impl.DownloadDatabase;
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

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Semaphore idle = new Semaphore(0);
    private Application app;
    private EpisodeServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FreshDatabase.open(app);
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

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void episodeDownloadedFromItsDownloadActionIsListedInDownloads() throws Exception {
        ActivityController<?> main = AppStarter.controller(AppStarter.launcherIntent(), Duration.ofSeconds(2));
        FragmentActivity activity = (FragmentActivity) main.get();
        String uuid = server.subscribe(app, null).get(0);
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the app started with
        }

        MediaItem episode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(uuid);
        EpisodeInfoDialog dialog = new EpisodeInfoDialog();
        dialog.setEpisode(episode);
        dialog.setPodcast(DatabaseManager.INSTANCE.podDb.findByUuid(episode.getPodcastId()));
        dialog.show(activity.getSupportFragmentManager(), null);
        AppStarter.idle(Duration.ofSeconds(1));
        dialog.getView().findViewById(com.bravilin.app.R.id.downloadButton).performClick();

        Intent started = waitForStartedService();
        assertEquals(MsaDownloaderService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MsaDownloaderService.class, started).create().startCommand(0, 1);
        assertTrue("the download did not end", idle.tryAcquire(20, TimeUnit.SECONDS));

        File file = new File(StorageUtils.resolvePath(DownloadDatabase.getInstance(app).findByUuid(uuid).getFileName()));
        assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        assertEquals(1000, DatabaseManager.INSTANCE.downloadDb.getDownloadProgress(uuid));

        dialog.dismiss();
        main.newIntent(new Intent("msa.app.action.view_download"));
        AppStarter.settle(activity, Duration.ofSeconds(2));
        assertTrue(texts(activity.getWindow().getDecorView()), texts(activity.getWindow().getDecorView()).contains("Second tide"));
    }

    private Intent waitForStartedService() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull("no service started", intent);
        return intent;
    }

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
