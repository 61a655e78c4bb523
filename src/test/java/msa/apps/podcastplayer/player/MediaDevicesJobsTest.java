/*
 * Drives the app's cast and watch paths after a real launch. Each test plays an episode through
 * MediaJobs. It then either selects the media route from the player toolbar, checking the media
 * sent to the device and the progress it reports back, or trades messages and data items with the
 * watch node. The watch node is one shared INSTANCE across tests, and tearDown deals with the cast
 * side before MediaJobs stops playback and closes activities and services.
 */
package msa.apps.podcastplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.Toolbar;
import com.bravilin.app.AppStarter;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.wearable.StandInWearNode;
import com.google.android.gms.wearable.m;
import com.google.android.libraries.cast.companionlibrary.cast.l;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.player.types.PlaybackTarget;
import msa.apps.podcastplayer.player.types.RepeatMode;
import msa.apps.podcastplayer.playlist.PlaylistManager;
import msa.apps.podcastplayer.playlist.PlaylistRef;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19 cast and J21 watch, from the app's start: an episode plays, then the stand-in cast device is
 * chosen from the player's media-route item, or the stand-in watch shows and controls playback.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDevicesJobsTest {

    private static final String IMAGE = "http://127.0.0.1/m-image.jpg";
    private static final String LOGO = "http://127.0.0.1/m-logo.jpg";

    private MediaJobs jobs;

    @Before
    public void setUp() throws Exception {
        // Each test starts with a fresh database, the podcast's image and logo set to the two
        // URLs, and three ten-minute audio episodes.
        jobs = new MediaJobs(IMAGE, LOGO);
        for (String uuid : Arrays.asList("e1", "e2", "e3")) {
            jobs.episode(uuid, "http://127.0.0.1/" + uuid + ".mp3", MediaType.AUDIO, ItemKind.Regular, 600_000);
        }
    }

    @After
    public void tearDown() throws Exception {
        try {
            // Runs before jobs.tearDown(), while playback and the services are still up.
            l.z().h();
        } catch (IllegalStateException noCastManager) {
            // the app never set up casting
        }
        jobs.tearDown();
    }

    /** Plays e1 and chooses the cast device from the full player's toolbar. */
    private l castPlayingEpisode() {
        Activity main = jobs.startApp();
        jobs.play("e1");
        // Two seconds of local playback give the position of at least 1000 ms that the first cast
        // test expects the device to continue from.
        AppStarter.idle(Duration.ofSeconds(2));
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.pod_player_toolbar);
        // performIdentifierAction returns true only when the menu item was handled, so this fails
        // if the route item is missing or does nothing.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.media_route_menu_item, 0));
        return l.z();
    }

    private static String uuidOn(l device) {
        // optString returns an empty string instead of throwing when the uuid key is absent, so a
        // missing key shows up as a failed comparison.
        return device.D().d().i().optString("uuid");
    }

    @Test
    public void castItemMovesThePlayingEpisodeToTheCastDeviceWhichReportsItsProgress() throws Exception {
        l device = castPlayingEpisode();
        MediaInfo media = device.D().d();
        assertEquals("http://127.0.0.1/e1.mp3", media.b());
        assertEquals("e1", uuidOn(device));
        List<String> images = new ArrayList<>();
        for (WebImage image : media.getMetadata().getImages()) {
            images.add(image.getUrl().toString());
        }
        // The metadata must list the podcast image first and the logo second.
        assertEquals(Arrays.asList(IMAGE, LOGO), images);
        // Once the episode is cast the local player stops, and the service reports REMOTE as its
        // player type.
        jobs.waitFor(() -> !jobs.controller.isActivelyPlaying());
        assertEquals(PlaybackTarget.REMOTE, PlaybackService.getPlayerType());

        int start = (int) device.N();
        assertTrue("continues where it played, at " + start, start >= 1000);
        AppStarter.idle(Duration.ofSeconds(3));
        // Three more idle seconds must advance the device by at least two, leaving a second of
        // slack for scheduling.
        assertTrue(device.N() >= start + 2000);
        // The played time saved for e1 must equal the device's position, so progress reported by
        // the device reaches the episode database.
        assertEquals(device.N(), DatabaseManager.INSTANCE.episodeDb.getPlayedTime("e1"));
    }

    @Test
    public void whenTheCastEpisodeEndsTheNextPlaylistEpisodeIsCast() throws Exception {
        // Playlist mode, with all three episodes queued and e1 first, makes e2 the next episode.
        AppSettings.setPlayMode(RepeatMode.PLAYLIST);
        PlaylistManager.INSTANCE.addPlaylists(Arrays.asList(new PlaylistRef("e1", 0), new PlaylistRef("e2", 0),
                new PlaylistRef("e3", 0)));
        l device = castPlayingEpisode();
        // Ending the media on the device must make the app cast the next playlist episode and mark
        // e1 as fully played, stored as 100.
        device.finishMedia();
        assertEquals("e2", uuidOn(device));
        assertEquals(100, DatabaseManager.INSTANCE.episodeDb.getPlayedState("e1"));
    }

    private static Object onWatch(String key) {
        m data = StandInWearNode.INSTANCE.getData("/podcastrepublic");
        // The data at the watch path may not exist yet, so its absence reads as null and waitFor
        // keeps polling.
        return data == null ? null : data.get(key);
    }

    @Test
    public void watchShowsThePlaybackStateAndItsButtonsPauseAndResume() {
        jobs.startApp();
        jobs.play("e1");
        // playing already when the watch service starts: the watch still hears it
        jobs.waitFor(() -> Integer.valueOf(PlaybackStateCompat.STATE_PLAYING).equals(onWatch("playState")));
        // Pause arrives as a message on the button path, with the action name sent as bytes.
        StandInWearNode.INSTANCE.sendMessage("/prbuttonAction", "podcastrepublic.playback.action.pause".getBytes());
        jobs.waitFor(() -> !jobs.controller.isActivelyPlaying()
                && Integer.valueOf(PlaybackStateCompat.STATE_PAUSED).equals(onWatch("playState")));
        assertEquals("Episode e1", onWatch("title"));

        // Resume takes the other channel: a data item put on the same button path rather than a
        // message.
        m button = new m();
        button.a("buttonAction", "podcastrepublic.playback.action.play");
        StandInWearNode.INSTANCE.putData("/prbuttonAction", button);
        jobs.waitFor(() -> jobs.controller.isActivelyPlaying()
                && Integer.valueOf(PlaybackStateCompat.STATE_PLAYING).equals(onWatch("playState")));
    }
}
