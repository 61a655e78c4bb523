/*
 * Keeps one in-memory registry of episode filters keyed by uuid, which load fills from the JSON
 * database and save writes back as a whole. parseFilters is a separate static path that turns a
 * JSON string into an ordered map without touching the registry. The title lives only in memory,
 * and neither save nor load touches it.
 */
package msa.apps.podcastplayer.changelog;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model2.EpisodeFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum  FilterRegistry {
    Instance;

    private String title;

    /**
     * Declared as a HashMap but built as a LinkedHashMap, so values() iterates in insertion order,
     * and replacing an existing uuid keeps that filter's original position.
     */
    private final HashMap<String, EpisodeFilter> podcastsById = new LinkedHashMap<>();

    // Reads the "filters" array of the given JSON into a map keyed by uuid; null if the JSON is invalid
    public static HashMap<String, EpisodeFilter> parseFilters(String value) {
        // The result stays null only when the string fails to parse; a valid object without a
        // "filters" array gives an empty map.
        HashMap<String, EpisodeFilter> map = null;


        JSONObject object = null;
        try {
            object = new JSONObject(value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        if (object != null) {
            map = new LinkedHashMap<>();
            JSONArray array = object.optJSONArray("filters");

            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject arrayObject = null;
                    try {
                        arrayObject = array.getJSONObject(i);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        // A non-object element ends parsing early and returns the filters read so
                        // far, so [f1, 5, f2] yields only f1.
                        return map;
                    }

                    try {
                        EpisodeFilter podcast = EpisodeFilter.fromJson(arrayObject);
                        if (podcast != null) {
                            // A repeated uuid overwrites the earlier filter; if fromJson returns
                            // null or throws, only that element is skipped.
                            map.put(podcast.getUuid(), podcast);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return map;
    }


    public String getTitle() {
        return this.title;
    }

    public EpisodeFilter getFilter(String uuid) {
        return podcastsById.get(uuid);
    }

    public void addFilter(EpisodeFilter podcast) {
        podcastsById.put(podcast.getUuid(), podcast);
    }

    public Collection getFilters() {
        return podcastsById.values();
    }

    public void removeFilter(String uuid) {
        podcastsById.remove(uuid);
    }

    public void updateFilter(EpisodeFilter podcast) {
        podcastsById.put(podcast.getUuid(), podcast);
    }

    public int getCount() {
        return podcastsById.size();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void save() {
        // An empty registry is saved as an empty collection, so stored filters are cleared.
        if (podcastsById.isEmpty()) {
            DatabaseManager.INSTANCE.jsonDb.saveCustomFilters(podcastsById.values());
            return;
        }

        Collection<EpisodeFilter> podcasts = podcastsById.values();
        DatabaseManager.INSTANCE.jsonDb.saveCustomFilters(podcasts);
    }

    public void load() {
        // Clearing first drops filters that are no longer stored, and a null result from the
        // database leaves the registry empty.
        podcastsById.clear();

        Collection<EpisodeFilter> podcasts = DatabaseManager.INSTANCE.jsonDb.loadCustomFilters();

        if (podcasts != null) {
            for (EpisodeFilter podcast : podcasts) {
                podcastsById.put(podcast.getUuid(), podcast);
            }
        }
    }


}
