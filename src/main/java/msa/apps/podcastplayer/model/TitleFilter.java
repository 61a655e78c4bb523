/*
 * Title keyword filter made of an action, a match logic and a keyword list. parse and toJson carry
 * it through JSON under the keys filterTitleAction, filterTitleLogic and keywords. The keyword
 * list can be null: parse leaves it null when the JSON lacks an array, and addKeyword(null) resets
 * it to null, so callers of getKeywords must check for null.
 */
package msa.apps.podcastplayer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleFilter implements Serializable {
    private FilterAction action = FilterAction.IncludeKeywords;
    private FilterLogic logic = FilterLogic.MatchAll;
    private List<String> keywords;

    public TitleFilter() {}

    /**
     * A null source leaves the defaults and a null list; otherwise the keywords are copied into a
     * new list, so later list edits do not reach the source.
     */
    public TitleFilter(final TitleFilter copyFrom) {
        if (copyFrom == null) return;
        action = copyFrom.getAction();
        logic = copyFrom.getLogic();
        keywords = new LinkedList<>();
        if (copyFrom.keywords != null)
            keywords.addAll(copyFrom.getKeywords());
    }

    /**
     * Text that is not a JSON object becomes an IncludeKeywords filter with the whole text as its
     * single keyword, e.g. "news" gives [news]; null or empty text gives an empty list. Missing
     * JSON fields default to code 0.
     */
    public static TitleFilter parse(final String json) {
        JSONObject root = null;
        if (json != null) {
            try {
                root = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final TitleFilter titleFilter = new TitleFilter();
        if (root == null) {
            titleFilter.action = FilterAction.IncludeKeywords;
            titleFilter.keywords = new ArrayList<>();
            if (json != null && !json.isEmpty())
                titleFilter.keywords.add(json);
        } else {
            try {
                titleFilter.action = FilterAction.fromValue(root.optInt("filterTitleAction", 0));
                titleFilter.logic = FilterLogic.fromValue(root.optInt("filterTitleLogic", 0));
                final JSONArray jsonKeywords = root.optJSONArray("keywords");
                if (jsonKeywords != null) {
                    titleFilter.keywords = new ArrayList<>(jsonKeywords.length());
                    for (int i = 0; i < jsonKeywords.length(); i++)
                        titleFilter.keywords.add(jsonKeywords.getString(i));
                }
            } catch (JSONException e) {
                // A JSONException while reading keeps whatever was parsed before it.
                e.printStackTrace();
            }
        }

        return titleFilter;
    }

    public FilterAction getAction() {
        return action;
    }

    /**
     * Null clears the whole list instead of adding; otherwise the list is created on demand and
     * duplicates are kept.
     */
    public void addKeyword(String word) {
        if (word == null) {
            keywords = null;
            return;
        }
        if (keywords == null)
            keywords = new LinkedList<>();
        keywords.add(word);
    }

    public void setAction(FilterAction action) {
        this.action = action;
    }

    public void setLogic(FilterLogic logic) {
        this.logic = logic;
    }

    public FilterLogic getLogic() {
        return logic;
    }

    /**
     * Removes only the first equal keyword.
     */
    public void removeKeyword(String word) {
        if (keywords == null || word == null)
            return;
        keywords.remove(word);
    }

    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * Concatenates the non-empty keywords, each followed by ", "; a null list yields an empty
     * string.
     */
    public String joinKeywords() {
        String result = "";
        if (keywords != null) {
            final StringBuilder sb = new StringBuilder();
            for (String s : keywords) {
                if (s!= null && !s.isEmpty())
                    sb.append(s).append(", ");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Returns null if building the JSON throws.
     */
    public String toJson() {
        try {
            final JSONObject object = new JSONObject();
            object.put("filterTitleAction", this.action.getValue());
            object.put("filterTitleLogic", this.logic.getValue());
            object.put("keywords", new JSONArray(this.keywords));
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
