/*
 * Holds one process-wide table in static state, mapping each playback action to the action run in
 * its place. loadJson rebuilds it from JSON, toJson writes it back, and getAction fills in the
 * defaults lazily when nothing has been loaded.
 */
package msa.apps.podcastplayer.changelog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackActionMap {

    private final static HashMap<PlaybackAction, PlaybackAction> actions = new HashMap<>();

    public static String toJson() {
        String json = null;

        // The map is never null, so only emptiness matters here, and an empty map yields null
        // rather than "{}".
        if (actions != null && !actions.isEmpty()) {
            JSONObject object = new JSONObject();

            for (PlaybackAction action : actions.keySet()) {
                try {
                    // Keys are labels and values are codes, so the default Previous entry is
                    // written as "Previous":1.
                    object.put(action.getLabel(), actions.get(action).getCode());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            json = object.toString();
        }

        return json;
    }

    public static PlaybackAction getAction(PlaybackAction passedAction) {
        if (actions.isEmpty()) {
            resetDefaults();
        }

        return actions.get(passedAction);
    }

    public static void loadJson(String json) {
        JSONObject object = null;

        if (json != null && !json.isEmpty()) {
            try {
                object = new JSONObject(json);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Defaults are restored before reading, so a null, empty or unparsable string leaves the
        // defaults in place.
        resetDefaults();

        if (object != null) {
            for (PlaybackAction action : PlaybackAction.values()) {
                // A label absent from the JSON falls back to the action's own code, so Previous
                // then maps to itself rather than to Rewind.
                int actionCode = object.optInt(action.getLabel(), action.getCode());
                PlaybackAction playbackAction = PlaybackAction.fromCode(actionCode);
                actions.put(action, playbackAction);
            }
        }

    }

    public static void setAction(PlaybackAction passedAction, PlaybackAction action) {
        actions.put(passedAction, action);
    }

    // every action maps to itself, except Previous which rewinds by default
    private static void resetDefaults() {
        actions.clear();

        for (PlaybackAction action : PlaybackAction.values()) {
            actions.put(action, action);
        }

        actions.put(PlaybackAction.Previous, PlaybackAction.Rewind);
    }
}
