package msa.apps.podcastplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import com.bravilin.app.AppStarter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import msa.apps.podcastplayer.database.DatabaseManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J41: the unplayed and favourite episode lists, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeListsJobsTest {

    @Before
    public void setUp() {
        ListsData.freshDatabase();
        ListsData.podcastWithEpisodes(3);
        DatabaseManager.INSTANCE.episodeDb.updatePlayedState("e2", 0, 1000);
        DatabaseManager.INSTANCE.episodeDb.updateFavorite("e3", true);
    }

    private static List<String> shown(EpisodeListFragment fragment) {
        List<String> uuids = new ArrayList<>();
        if (fragment.adapter != null) {
            for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
                uuids.add(fragment.adapter.getEpisode(i).getMediaType());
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
        ListsData.waitFor(() -> shown(fragment).equals(Arrays.asList("e1", "e3")), () -> shown(fragment));
    }

    @Test
    public void favouritesListShowsTheFavouriteEpisode() {
        Activity activity = AppStarter.start();
        ListsData.openDrawerItem(activity, "Favorites");
        FavoriteEpisodesFragment fragment = ListsData.fragment(activity, FavoriteEpisodesFragment.class);
        assertNotNull(fragment);
        ListsData.waitFor(() -> shown(fragment).equals(Arrays.asList("e3")), () -> shown(fragment));
        assertEquals(1, DatabaseManager.INSTANCE.episodeDb.getFavoriteUuids().size());
    }
}
