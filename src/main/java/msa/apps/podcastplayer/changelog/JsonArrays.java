package msa.apps.podcastplayer.changelog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON array helpers.
 */
public final class JsonArrays {

    private JsonArrays() {
    }

    /**
     * The array's values in order, as JSONArray holds them (String, Boolean, Integer...).
     */
    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList(array.length());
        for (int i = 0; i < array.length(); i++)
            list.add(array.get(i));
        return list;
    }
}
