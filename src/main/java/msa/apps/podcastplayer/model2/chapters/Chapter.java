package msa.apps.podcastplayer.model2.chapters;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chapter mark: a title at a position (milliseconds) in the episode. Chapters sort by position.
 * Stored as JSON {"type": ChapterType value, "title": ..., "start": position}.
 */
public abstract class Chapter implements Comparable<Chapter>, Serializable {

    private String title;
    private long position;

    public Chapter() {
    }

    public Chapter(long position, String title) {
        this.position = position;
        this.title = title;
    }

    public abstract ChapterType getType();

    public String getTitle() {
        return title;
    }

    public long getPosition() {
        return position;
    }

    /**
     * The type a stored chapter declares; null when it declares none or an unknown one.
     */
    public static ChapterType typeOf(JSONObject json) {
        if (json == null || !json.has("type"))
            return null;
        return ChapterType.fromValue(json.optInt("type", -1));
    }

    public static ChapterType readType(JSONObject json) {
        return typeOf(json);
    }

    public void parseJson(JSONObject json) throws JSONException {
        title = json.optString("title", null);
        position = json.getLong("start");
    }

    public void readFromJson(JSONObject json) throws JSONException {
        parseJson(json);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", getType().getValue());
        json.put("title", title);
        json.put("start", position);
        return json;
    }

    @Override
    public int compareTo(Chapter another) {
        return Long.compare(position, another.position);
    }
}
