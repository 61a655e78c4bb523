/*
 * Keeps three static maps keyed by tag id, all guarded by the class lock. A tag with no entry
 * reads as MANUALLY, not descending and not auto-download. toJson writes one object for each tag
 * that has a sort order or an auto-download mark. fromJson clears and refills all three maps from
 * such text.
 */
package msa.apps.podcastplayer.playlist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The sort order and the auto-download mark of each playlist tag, kept in memory and saved by AppSettings as the JSON that
 * toJson writes and fromJson reads: [{"id":tagId,"sort":code,"desc":bool,"auto":bool}, ...].
 */
public class PlaylistSortMap {
    private static final Map<Long, PlaylistSortOrder> sortOrders = new HashMap<>();
    /**
     * Filled only by fromJson; isDescending reads it.
     */
    private static final Map<Long, Boolean> descending = new HashMap<>();
    private static final Map<Long, Boolean> autoDownload = new HashMap<>();

    static synchronized PlaylistSortOrder getSortOrder(long tagId) {
        PlaylistSortOrder order = sortOrders.get(tagId);
        return order == null ? PlaylistSortOrder.MANUALLY : order;
    }

    static synchronized void setSortOrder(long tagId, PlaylistSortOrder order) {
        sortOrders.put(tagId, order);
    }

    static synchronized boolean isAutoDownload(long tagId) {
        Boolean auto = autoDownload.get(tagId);
        // Unboxing with a null check, so a tag that was never marked reads as false.
        return auto != null && auto;
    }

    static synchronized void setAutoDownload(long tagId, boolean enabled) {
        autoDownload.put(tagId, enabled);
    }

    static synchronized boolean isDescending(long tagId) {
        Boolean desc = descending.get(tagId);
        return desc != null && desc;
    }

    public static synchronized String toJson() {
        JSONArray array = new JSONArray();
        try {
            // Union of the ids in both maps, so a tag with only an auto-download mark is still
            // written, with MANUALLY's code as its sort.
            Set<Long> ids = new HashSet<>(sortOrders.keySet());
            ids.addAll(autoDownload.keySet());
            for (Long id : ids) {
                JSONObject item = new JSONObject();
                item.put("id", id.longValue());
                // These synchronized calls re-enter the class lock toJson already holds, so they
                // do not block.
                item.put("sort", getSortOrder(id).getCode());
                item.put("desc", isDescending(id));
                item.put("auto", isAutoDownload(id));
                array.put(item);
            }
        } catch (JSONException e) {
            // On a JSON failure, the items added so far are kept and the partial array is
            // returned.
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Replaces the map with the saved one. An empty or unreadable text leaves the map empty.
     */
    public static synchronized void fromJson(String json) {
        // The maps are cleared first, so tags missing from the text lose their settings.
        sortOrders.clear();
        descending.clear();
        autoDownload.clear();
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // getLong throws when an item has no usable id, which ends the loop: entries read
                // before it stay and later ones are lost.
                long id = item.getLong("id");
                // Missing fields fall back to defaults: sort to MANUALLY's code, and desc and auto
                // to false.
                sortOrders.put(id, PlaylistSortOrder.fromCode(item.optInt("sort", PlaylistSortOrder.MANUALLY.getCode())));
                descending.put(id, item.optBoolean("desc", false));
                autoDownload.put(id, item.optBoolean("auto", false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
