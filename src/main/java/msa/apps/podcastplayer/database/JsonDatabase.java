/*
 * Keeps three kinds of records in the json table, told apart by the type code from JsonEntryType
 * and by uid. These are the raw text of an RSS feed per url with the time it was saved, the custom
 * episode filters as JSON in showOrder order, and the now-playing episode as JSON. Saves insert
 * with replace-on-conflict and then call markChanged, which also updates DatabaseManager's refresh
 * time. loadRssFeed and loadCustomFilters catch an IllegalStateException from the query, reopen a
 * writable database through DatabaseHelper and retry once.
 */
package msa.apps.podcastplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import msa.apps.podcastplayer.model2.Episode;
import msa.apps.podcastplayer.model2.EpisodeFilter;
import msa.apps.podcastplayer.itunes.NamedTimestamp;

public enum JsonDatabase {
    JSON_DB;

    private static long lastChangeTime = 0;

    // --- Table json -------------------------------------------------------
    static void markChanged() {
        lastChangeTime = System.currentTimeMillis();
        DatabaseManager.updateLastRefreshTime();
    }

    private int getMaxShowOrder() {
        // Synchronized on the enum constant; the maximum covers json rows of every type, not only
        // filters.
        synchronized (this) {
            String sql = String.format(Locale.US, "SELECT MAX(%s) FROM %s", "showOrder", "json");
            return (int) DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
        }
    }

    public NamedTimestamp loadRssFeed(String url) {
        // Matches the CategoryRss type and the escaped url as uid.
        String sql = String.format(Locale.US, "SELECT distinct %s, %s FROM %s where %s=%d and %s=%s",
                "data", "timeStamp", "json", "type", JsonEntryType.CategoryRss.getValue(), "uid", DatabaseUtils.sqlEscapeString(url));
        Cursor cursor;
        try {
            cursor = DatabaseManager.query(sql, null);
        } catch (IllegalStateException illegalStateException) {
            // Replaces the shared DatabaseManager.database with a fresh writable handle before
            // retrying; a second failure propagates to the caller.
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(sql, null);
        }
        NamedTimestamp result = null;
        // Null when the url has no cached feed; otherwise the stored text with its save time.
        if (cursor.moveToFirst()) {
            result = new NamedTimestamp(cursor.getString(0), cursor.getLong(1));
        }
        cursor.close();
        return result;
    }

    public void saveRssFeed(String url, String xmlContents) {
        ContentValues values = new ContentValues();
        try {
            values.put("type", JsonEntryType.CategoryRss.getValue());
            values.put("uid", url);
            values.put("data", xmlContents);
            values.put("showOrder", 0);
            values.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.insertWithOnConflict("json", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        markChanged();
    }

    public void saveCustomFilters(Collection filters) {
        // A null collection returns before the delete; an empty one clears the stored filters.
        if (filters == null) {
            return;
        }
        // Existing filters are deleted first, then written back with showOrder counting up from
        // max + 1 over the rows left; with other rows at 0, three filters get 1, 2 and 3.
        String where = "type=" + JsonEntryType.CustomFilter.getValue() + "";
        DatabaseManager.database.delete("json", where, null);
        int order = getMaxShowOrder() + 1;
        for (EpisodeFilter filter : (Collection<EpisodeFilter>) filters) {
            ContentValues values = new ContentValues();
            values.put("type", JsonEntryType.CustomFilter.getValue());
            values.put("uid", filter.getUuid());
            values.put("data", filter.toJson().toString());
            values.put("showOrder", order++);
            values.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.insertWithOnConflict("json", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        markChanged();
    }

    public void saveNowPlaying(Episode episode) {
        if (episode == null) {
            return;
        }
        ContentValues values = new ContentValues();
        try {
            values.put("type", JsonEntryType.NowPlaying.getValue());
            // The uid is the same on every save, and loadNowPlaying reads the first NowPlaying
            // row.
            values.put("uid", "nowPlayingUID");
            values.put("data", episode.toJson());
            values.put("showOrder", 0);
            values.put("timeStamp", System.currentTimeMillis());
            DatabaseManager.database.insertWithOnConflict("json", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        markChanged();
    }

    public Collection loadCustomFilters() {
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%d order by %s",
                "data", "json", "type", JsonEntryType.CustomFilter.getValue(), "showOrder");
        Cursor cursor;
        try {
            cursor = DatabaseManager.query(sql, null);
        } catch (IllegalStateException illegalStateException) {
            DatabaseManager.database = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(sql, null);
        }
        ArrayList<EpisodeFilter> list = null;
        try {
            list = new ArrayList<>(cursor.getCount());
        } catch (SQLiteDatabaseCorruptException ex) {
            ex.printStackTrace();
            cursor.close();
            return new ArrayList<EpisodeFilter>();
        }
        if (cursor.moveToFirst()) {
            do {
                String data = cursor.getString(0);
                // Each row is parsed in showOrder, the order saveCustomFilters wrote them in.
                list.add(EpisodeFilter.fromJsonString(data));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public Episode loadNowPlaying() {
        Episode episode = null;
        String sql = String.format(Locale.US, "SELECT %s FROM %s where %s=%d",
                "data", "json", "type", JsonEntryType.NowPlaying.getValue());
        // Unlike the other loads, there is no reopen-and-retry here; the result is null when no
        // row exists.
        Cursor cursor = DatabaseManager.query(sql, null);
        if (cursor.moveToFirst()) {
            String json = cursor.getString(0);
            episode = Episode.fromJson(json);
        }
        cursor.close();
        return episode;
    }
}
