/*
 * Describes a saved episode filter. It holds a podcast selection, boolean flag arrays for playing
 * state, media type and download state, a favorites-only switch, a sort option and an ordering.
 * fromJson and fromJsonString rebuild a filter from org.json, widening a three-entry playing-state
 * array to the four-entry layout, and toJson writes the same keys back. The flag arrays are also
 * exposed as bitmasks. copy duplicates a filter but shares its array and collection references.
 */
package msa.apps.podcastplayer.model2;

import java.util.Collection;

import msa.apps.podcastplayer.changelog.JsonArrays;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.utility.ArrayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeFilter {

    private String uuid;
    private String name;
    /**
     * Raw collection of podcast UUIDs; it is null unless set or loaded.
     */
    private Collection podcasts;
    private boolean selectAllPodcasts = true;
    /**
     * The bit getters read fixed indexes, so the playing-state, media-type and download arrays
     * need at least four, two and three entries respectively.
     */
    private boolean[] episodePlayingState = new boolean[4];
    private boolean[] episodeMediaTypeSelections = new boolean[2];
    private boolean favoritedEpisodeOnly = false;
    private boolean[] downloadListFilter = new boolean[3];
    private SortOrder sortOption = SortOrder.NEWEST_FIRST;
    private EpisodeOrdering ordering = EpisodeOrdering.ByPodcast;

    public EpisodeFilter(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns null for a null object or a missing uuid. A missing name returns a filter with only
     * its uuid set.
     */
    public static EpisodeFilter fromJson(JSONObject json) {
        if (json == null)
            return null;
        EpisodeFilter defaultFilter = null;
        try {
            defaultFilter = new EpisodeFilter(json.getString("uuid"));
            defaultFilter.name = json.getString("name");
            JSONArray array = json.optJSONArray("podUUIDs");
            if (array != null)
                defaultFilter.podcasts = JsonArrays.toList(array);
            defaultFilter.selectAllPodcasts = json.optBoolean("selectAllPodcasts", defaultFilter.selectAllPodcasts);
            boolean[] episodePlayingStates;
            array = json.optJSONArray("episodePlayingState");
            if (array != null) {
                episodePlayingStates = ArrayUtils.toBooleanArray(JsonArrays.toList(array));
                // Example: [true, false, true] becomes [true, false, false, true], and index 1
                // stays false.
                if (episodePlayingStates != null && episodePlayingStates.length == 3) {
                    defaultFilter.episodePlayingState = new boolean[4];
                    //map the three-entry layout onto indexes 0, 2 and 3 of the four-entry layout
                    defaultFilter.episodePlayingState[0] = episodePlayingStates[0];
                    defaultFilter.episodePlayingState[2] = episodePlayingStates[1];
                    defaultFilter.episodePlayingState[3] = episodePlayingStates[2];
                } else {
                    // Any other length, or a null result from toBooleanArray, is stored as it is.
                    defaultFilter.episodePlayingState = episodePlayingStates;
                }
            }
            array = json.optJSONArray("episodeMediaTypeSelections");
            if (array != null)
                defaultFilter.episodeMediaTypeSelections = ArrayUtils.toBooleanArray(JsonArrays.toList(array));
            defaultFilter.favoritedEpisodeOnly = json.optBoolean("favoritedEpisodeOnly", defaultFilter.favoritedEpisodeOnly);
            array = json.optJSONArray("downloadListFilter");
            if (array != null)
                defaultFilter.downloadListFilter = ArrayUtils.toBooleanArray(JsonArrays.toList(array));
            // A missing key keeps the current value, because its own code is passed back through
            // fromValue.
            defaultFilter.sortOption = SortOrder.fromValue(json.optInt("episodeSortOption", defaultFilter.sortOption.getValue()));
            defaultFilter.ordering = EpisodeOrdering.fromValue(json.optInt("episodeOrdering", defaultFilter.ordering.getValue()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultFilter;
    }

    public static EpisodeFilter fromJsonString(String json) {
        try {
            return EpisodeFilter.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shallow copy: the arrays and the podcast collection are the same objects, so changing an
     * element through one filter changes the other.
     */
    public EpisodeFilter copy() {
        EpisodeFilter epsFilter = new EpisodeFilter(uuid);
        epsFilter.setName(getName());
        epsFilter.setPodcasts(getPodcasts());
        epsFilter.setSelectAllPodcasts(isSelectAllPodcasts());
        epsFilter.setEpisodePlayingState(getEpisodePlayingState());
        epsFilter.setEpisodeMediaTypeSelections(getEpisodeMediaTypeSelections());
        epsFilter.setFavoritedEpisodeOnly(isFavoritedEpisodeOnly());
        epsFilter.setDownloadListFilter(getDownloadListFilter());
        epsFilter.setSortOption(getSortOption());
        epsFilter.setOrdering(getOrdering());
        return epsFilter;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPodcasts(Collection podcasts) {
        this.podcasts = podcasts;
    }

    public void setSortOption(SortOrder sortOption) {
        this.sortOption = sortOption;
    }

    public void setOrdering(EpisodeOrdering ordering) {
        this.ordering = ordering;
    }

    public void setFavoritedEpisodeOnly(boolean favoritedEpisodeOnly) {
        this.favoritedEpisodeOnly = favoritedEpisodeOnly;
    }

    public void setDownloadListFilter(boolean[] downloadListFilter) {
        this.downloadListFilter = downloadListFilter;
    }

    public void setSelectAllPodcasts(boolean selectAllPodcasts) {
        this.selectAllPodcasts = selectAllPodcasts;
    }

    public void setEpisodePlayingState(boolean[] episodePlayingState) {
        this.episodePlayingState = episodePlayingState;
    }

    public void setEpisodeMediaTypeSelections(boolean[] episodeMediaTypeSelections) {
        this.episodeMediaTypeSelections = episodeMediaTypeSelections;
    }

    public boolean[] getDownloadListFilter() {
        return downloadListFilter;
    }

    /**
     * Bitflags of the download filter: entries 0, 1 and 2 map to 1, 2 and 4.
     **/
    public int getDownloadListFilterBits() {
        // Example: [true, false, true] gives 1 | 4 = 5.
        return (downloadListFilter[0] ? 1 : 0) | (downloadListFilter[1] ? 2 : 0) | (downloadListFilter[2] ? 4 : 0);
    }

    public boolean[] getEpisodePlayingState() {
        return episodePlayingState;
    }

    /**
     * Bitflags of the playing state: entries 0, 1, 2 and 3 map to 1, 8, 2 and 4.
     **/
    public int getEpisodePlayingStateBits() {
        // Example: [true, true, false, false] gives 1 | 8 = 9.
        return (episodePlayingState[0] ? 1 : 0) | (episodePlayingState[1] ? 8 : 0) | (episodePlayingState[2] ? 2 : 0) | (episodePlayingState[3] ? 4 : 0);
    }

    /**
     * True only when index 0 is the single set flag, so the bits equal 1.
     */
    public boolean isFirstStateOnly() {
        return getEpisodePlayingStateBits() == 1;
    }

    /**
     * True only when index 1 is the single set flag, so the bits equal 8.
     */
    public boolean isSecondStateOnly() {
        return getEpisodePlayingStateBits() == 8;
    }

    public SortOrder getSortOption() {
        return sortOption;
    }

    public boolean isFavoritedEpisodeOnly() {
        return favoritedEpisodeOnly;
    }

    public String getName() {
        return name;
    }

    public boolean[] getEpisodeMediaTypeSelections() {
        return episodeMediaTypeSelections;
    }

    /**
     * Example: [false, true] gives 2, and both set gives 3.
     */
    public int getMediaTypeSelectionBits() {
        return (episodeMediaTypeSelections[0] ? 1 : 0) | (episodeMediaTypeSelections[1] ? 2 : 0);
    }

    public Collection getPodcasts() {
        return podcasts;
    }

    public boolean isSelectAllPodcasts() {
        return selectAllPodcasts;
    }

    public String getUuid() {
        return uuid;
    }

    public EpisodeOrdering getOrdering() {
        return ordering;
    }

    /**
     * Boolean arrays are turned into lists before wrapping. A JSONException is logged, and the
     * object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("name", name);
            json.put("podUUIDs", new JSONArray(podcasts));
            json.put("selectAllPodcasts", selectAllPodcasts);
            json.put("episodePlayingState", new JSONArray(ArrayUtils.toBooleanList(episodePlayingState)));
            json.put("episodeMediaTypeSelections", new JSONArray(ArrayUtils.toBooleanList(episodeMediaTypeSelections)));
            json.put("favoritedEpisodeOnly", favoritedEpisodeOnly);
            json.put("downloadListFilter", new JSONArray(ArrayUtils.toBooleanList(downloadListFilter)));
            json.put("episodeSortOption", sortOption.getValue());
            json.put("episodeOrdering", ordering.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
