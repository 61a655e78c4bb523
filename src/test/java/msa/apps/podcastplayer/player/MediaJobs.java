package msa.apps.podcastplayer.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import com.bravilin.app.AppStarter;
import com.bravilin.app.Networks;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import msa.apps.podcastplayer.app.service.WearService;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.database.FreshDatabase;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.player.types.StopReason;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the video, YouTube, cast and watch job tests share: a fresh database on Wi-Fi, episodes of
 * one podcast, and the activities and services the started app asks for, started as Android would.
 */
final class MediaJobs {
    static final String POD = "pod-m";

    final Application app = RuntimeEnvironment.getApplication();
    final PlaybackController2 controller = PlaybackController2.getInstance();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;

    MediaJobs(String image, String logo) throws Exception {
        FreshDatabase.open(app);
        Networks.wifi();
        podcast(POD, image, logo);
    }

    /** A subscribed podcast with its artwork (image, logo) URLs. */
    static void podcast(String uuid, String image, String logo) {
        Podcast podcast = new Podcast("Author", "Show " + uuid, "http://127.0.0.1/" + uuid, "http://127.0.0.1/" + uuid + ".xml",
                image, null);
        podcast.setCustomTitle(logo);
        podcast.setDisplayName(uuid);
        podcast.setChanged(true);
        DatabaseManager.INSTANCE.podDb.insertPodcast(podcast, true);
    }

    /** An episode whose media (duration in ms, prepared at once) the MediaPlayer shadow knows. */
    void episode(String uuid, String link, MediaType type, ItemKind kind, int duration) {
        episode(POD, uuid, link, type, kind, duration);
    }

    /** As episode(uuid, link, type, kind, duration), of the given podcast. */
    static void episode(String pod, String uuid, String link, MediaType type, ItemKind kind, int duration) {
        PodcastItem item = new PodcastItem();
        item.setTitle("Episode " + uuid);
        item.setMediaType(uuid);
        item.setUrl(pod);
        item.setPubDate(1_600_000_000_000L + uuid.hashCode());
        item.setGuidLink(link);
        item.setItemStatus(type);
        item.setKind(kind);
        DatabaseManager.INSTANCE.episodeDb.insertEpisodes(Collections.singletonList(item), pod);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    Activity startApp() {
        activities.add(AppStarter.controller(AppStarter.launcherIntent(), Duration.ofSeconds(2)));
        return activities.get(activities.size() - 1).get();
    }

    /** Plays the episode as the lists do and waits until it plays. */
    void play(String uuid) {
        controller.playEpisodeAsync(uuid);
        waitFor(() -> playing(uuid));
    }

    boolean playing(String uuid) {
        return controller.isActivelyPlaying() && controller.getCurrentEpisode() != null
                && uuid.equals(controller.getCurrentEpisode().getUuid());
    }

    /** The player service that the app started, null before it asked for it. */
    PlaybackService playbackService() {
        ServiceController<? extends Service> service = services.get(PlaybackService.class.getName());
        return service == null ? null : (PlaybackService) service.get();
    }

    /** Creates the player service, as a media browser's binding would, if the app hasn't started it. */
    PlaybackService createPlaybackService() {
        if (playbackService() == null) {
            services.put(PlaybackService.class.getName(), Robolectric.buildService(PlaybackService.class).create());
        }
        return playbackService();
    }

    /** Starts the activity of this type that the app asked for, once it has asked. */
    <T extends Activity> T startedActivity(Class<T> type) {
        Intent[] asked = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                asked[0] = next;
            }
            return asked[0] != null;
        });
        activities.add(Robolectric.buildActivity(type, asked[0]).setup());
        AppStarter.idle(Duration.ofMillis(200));
        return type.cast(activities.get(activities.size() - 1).get());
    }

    /** Starts the player and watch services the app asked for and hands them its intents. */
    private void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            Class<? extends Service> type = PlaybackService.class.getName().equals(name) ? PlaybackService.class
                    : WearService.class.getName().equals(name) ? WearService.class : null;
            if (type == null) {
                continue;
            }
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(type, intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Idles the main looper, starting the asked-for services, until the condition holds. */
    void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            deliverServiceIntents();
            AppStarter.idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        deliverServiceIntents();
    }

    /** Stops playback and ends what the test started; the app's worker threads end before the next test. */
    void tearDown() throws InterruptedException {
        controller.stopWithState(StopReason.STOP_REQUESTED);
        for (ActivityController<? extends Activity> activity : activities) {
            activity.close();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        AppStarter.idle(Duration.ofSeconds(1));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (thread != Thread.currentThread() && frame.getClassName().startsWith("msa.apps.podcastplayer.player.")) {
                    thread.join(5_000);
                    break;
                }
            }
        }
    }
}
