/*
 * Checks that an episode filter written with toJson reads back unchanged through fromJsonString.
 * It also checks that fromJson widens a three-entry playing-state array from older saved JSON to
 * the four entries the filter now uses. Both tests build their JSON from a real filter, so every
 * other key is present just as toJson writes it.
 */
package msa.apps.podcastplayer.model2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import msa.apps.podcastplayer.model.SortOrder;

@RunWith(RobolectricTestRunner.class)
public class EpisodeFilterTest {

    @Test
    public void aFilterSurvivesItsJson() {
        EpisodeFilter filter = new EpisodeFilter("f1");
        filter.setName("Unplayed news");
        filter.setPodcasts(Arrays.asList("pod-a", "pod-b"));
        filter.setSelectAllPodcasts(false);
        filter.setEpisodePlayingState(new boolean[]{true, false, true, false});
        filter.setEpisodeMediaTypeSelections(new boolean[]{false, true});
        filter.setFavoritedEpisodeOnly(true);
        filter.setDownloadListFilter(new boolean[]{true, false, true});
        filter.setSortOption(SortOrder.OLDEST_FIRST);

        EpisodeFilter read = EpisodeFilter.fromJsonString(filter.toJson().toString());

        assertEquals("Unplayed news", read.getName());
        assertEquals(Arrays.asList("pod-a", "pod-b"), read.getPodcasts());
        assertFalse(read.isSelectAllPodcasts());
        assertArrayEquals(new boolean[]{true, false, true, false}, read.getEpisodePlayingState());
        assertArrayEquals(new boolean[]{false, true}, read.getEpisodeMediaTypeSelections());
        // The three download-list flags come back as a bit mask, lowest bit first: true, false,
        // true gives 1 + 0 + 4 = 5.
        assertEquals(5, read.getDownloadListFilterBits());
        assertEquals(SortOrder.OLDEST_FIRST, read.getSortOption());
    }

    @Test
    public void theOldThreeStateLayoutMovesToTheFourStateOne() throws Exception {
        EpisodeFilter filter = new EpisodeFilter("f2");
        filter.setName("Old");
        JSONObject json = filter.toJson();
        // Only the playing-state key is replaced, with a three-entry array. In the expected result
        // the first old value stays at index 0, false fills index 1, and the other two old values
        // move up one place.
        json.put("episodePlayingState", new org.json.JSONArray(Arrays.asList(true, true, false)));
        EpisodeFilter read = EpisodeFilter.fromJson(json);
        assertArrayEquals(new boolean[]{true, false, true, false}, read.getEpisodePlayingState());
    }
}
