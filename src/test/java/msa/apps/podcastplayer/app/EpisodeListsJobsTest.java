/*
 * Checks the Unplayed and Favorites episode lists reached through the drawer. setUp seeds the same
 * three episodes for every test: e2 gets a played state that keeps it out of Unplayed, and e3 is
 * made a favourite. One test first starts playback of e1 through the shared PlaybackController2.
 * It then checks that the open list neither drops the episode nor disturbs its playback while
 * progress events arrive. tearDown stops any playback left running so it does not reach the next
 * test.
 */
package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.bravilin.app.AppStarter;
import com.bravilin.app.Networks;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import msa.apps.podcastplayer.adapter.EpisodeListAdapter;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.feed.MediaType;
import msa.apps.podcastplayer.player.PlaybackController2;
import msa.apps.podcastplayer.player.types.StopReason;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J41: the unplayed and favourite episode lists, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeListsJobsTest {

    /**
     * Used by startAndPlay, the last test and tearDown to start, observe and stop playback.
     */
    private final PlaybackController2 controller = PlaybackController2.getInstance();

    @Before
    public void setUp() {
        ListsData.freshDatabase();
        ListsData.podcastWithEpisodes(3);
        DatabaseManager.INSTANCE.episodeDb.updatePlayedState("e2", 0, 1000);
        DatabaseManager.INSTANCE.episodeDb.updateFavorite("e3", true);
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that started playback have a current episode; the others return at once.
        if (controller.getCurrentEpisode() == null) {
            return;
        }
        controller.setStateAsync(StopReason.STOP_REQUESTED);
        // Waiting until local playback has stopped keeps the player from running into the next
        // test.
        ListsData.waitFor(() -> !controller.isLocalPlaying());
    }

    /** Starts the app and plays e1 as the lists' play action does (Robolectric's MediaPlayer plays it, on Wi-Fi). */
    private Activity startAndPlay() {
        DatabaseManager.INSTANCE.episodeDb.updateMediaType("e1", MediaType.AUDIO);
        // Registers media for e1's source lasting 3,600,000 ms (one hour) with no preparation
        // delay, so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/e1.mp3"),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Networks.wifi();
        // frames only as time passes: else the list's animations run the clock to the episode's end
        ShadowChoreographer.setPaused(true);
        Activity activity = AppStarter.start();
        // playEpisodeAsync returns before playback starts, hence the wait for active playing.
        controller.playEpisodeAsync("e1");
        ListsData.waitFor(controller::isActivelyPlaying);
        return activity;
    }

    private static List<String> shown(EpisodeListFragment fragment) {
        List<String> uuids = new ArrayList<>();
        // The adapter is null until the list first loads, and an empty list is returned then.
        // Sorting lets the lists compare regardless of row order.
        if (fragment.adapter != null) {
            for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
                uuids.add(fragment.adapter.getEpisode(i).getUuid());
            }
        }
        java.util.Collections.sort(uuids);
        return uuids;
    }

    @Test
    public void unplayedListShowsTheEpisodesNotPlayed() {
        Activity activity = AppStarter.start();
        ListsData.openDrawerItem(activity, "Unplayed");
        UnplayedEpisodeFragment fragment = ListsData.fragment(activity, UnplayedEpisodeFragment.class);
        assertNotNull(fragment);
        // Unplayed shows e1 and e3 because of e2's played state from setUp. The screen title
        // carries that count as "Unplayed (2)".
        ListsData.waitFor(() -> shown(fragment).equals(Arrays.asList("e1", "e3")), () -> shown(fragment));
        assertTrue(SubscribeJobsTest.shows(activity.getWindow().getDecorView(), "Unplayed (2)"));
    }

    @Test
    public void favouritesListShowsTheFavouriteEpisode() {
        Activity activity = AppStarter.start();
        ListsData.openDrawerItem(activity, "Favorites");
        FavoriteEpisodesFragment fragment = ListsData.fragment(activity, FavoriteEpisodesFragment.class);
        assertNotNull(fragment);
        ListsData.waitFor(() -> shown(fragment).equals(Arrays.asList("e3")), () -> shown(fragment));
        // The database count backs the list check, since only e3 was marked favourite.
        assertEquals(1, DatabaseManager.INSTANCE.episodeDb.getFavoriteUuids().size());
    }

    @Test
    public void unplayedListOpenedWhilePlayingListsTheEpisodeAndDoesNotRestartIt() {
        Activity activity = startAndPlay();
        ListsData.openDrawerItem(activity, "Unplayed");
        UnplayedEpisodeFragment fragment = ListsData.fragment(activity, UnplayedEpisodeFragment.class);
        // isRendered("e1") makes sure the playing episode's row is on screen before its progress
        // is measured.
        ListsData.waitFor(() -> shown(fragment).equals(Arrays.asList("e1", "e3")) && EpisodeListAdapter.isRendered("e1"),
                () -> shown(fragment));
        // the row now takes the episode's progress events (under 1% of an hour: still unplayed)
        long shownAt = controller.getCurrentPosition();
        // Progress must pass 3,000 ms beyond the first reading. 3,000 ms of an hour is under 0.1%,
        // so e1 stays unplayed and the list must still show it.
        ListsData.waitFor(() -> controller.getCurrentPosition() > shownAt + 3_000, controller::getCurrentPosition);
        assertTrue(controller.isActivelyPlaying());
        assertEquals(Arrays.asList("e1", "e3"), shown(fragment));
    }
}
