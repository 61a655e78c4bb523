/*
 * Reads and writes rows of the playlist_tag table through the shared DatabaseManager.database
 * handle and maps each row to a Playlist. The single enum constant serves as the instance. New
 * tags go to the end of the list: insertTag reads the current highest showOrder and stores one
 * more. Inserts, updates and reorders call markChanged, which records a static change time and
 * tells DatabaseManager to update its refresh time.
 */
package msa.apps.podcastplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import msa.apps.podcastplayer.playlist.Playlist;

public enum PlaylistTagDao {
    PLAYLIST_TAG_DB;

    /**
     * Wall-clock milliseconds of the latest markChanged call; 0 until the first one.
     */
    private static long lastChangeTime;

	static {
		lastChangeTime = 0;
	}
	
	/**
	 * Package-private, so other classes in the database package can also mark the tag table as
	 * changed.
	 */
	static void markChanged() {
		lastChangeTime = System.currentTimeMillis();
		DatabaseManager.updateLastRefreshTime();
	}

    /**
     * Builds a full row: title, tagUUID, showOrder and a fresh timeStamp. It calls markChanged
     * while building, before any write runs, so updateTag and insertTag mark the change twice.
     */
    private ContentValues createValues(String name, long id, int showOrder) {
        ContentValues values = new ContentValues();
        values.put("title", name);
        values.put("tagUUID", id);
        values.put("showOrder", showOrder);
        values.put("timeStamp", System.currentTimeMillis());
        markChanged();
        return values;
    }

    /**
     * The lock on the enum instance covers only this query. The long result is narrowed to int.
     */
    private int getMaxShowOrder() {
        int maxShowOrder;
		synchronized (this) {
            String sql = String.format(Locale.US, "SELECT MAX(%s) FROM %s",
                    "showOrder",
                    "playlist_tag");
            maxShowOrder = (int) DatabaseUtils.longForQuery(DatabaseManager.database, sql, null);
		}
        return maxShowOrder;
    }

    public int updateTag(String name, long id, int showOrder) {
        ContentValues values = createValues(name, id, showOrder);
        // The numeric id is concatenated straight into the where clause. The result is the number
        // of rows changed, or 0 when no tag has that id.
        String whereClause = "tagUUID=" + id;
        int rows = DatabaseManager.database.update("playlist_tag", values, whereClause,
                null);
        markChanged();
        return rows;
    }

    /**
     * Reads columns by position: 1 is the title, 2 the tagUUID and 3 the showOrder; column 0 is
     * not read. A null or empty cursor gives null. Otherwise the cursor must already sit on a row.
     */
    public Playlist cursorToTag(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        Playlist tag = new Playlist(cursor.getString(1), cursor.getLong(2), cursor.getInt(3));
        return tag;
    }

    /**
     * Removes the row with that tagUUID; an unknown id deletes nothing.
     */
    public void deleteTag(long id) {
        String whereClause = "tagUUID=" + id;
        DatabaseManager.database.delete("playlist_tag", whereClause, null);
    }

    public void insertTag(String name, long id) {
        // Example: if the existing tags have showOrder 1, 2 and 5, the new tag gets 6 and sorts
        // last in queryAllTags.
        int maxShowOrder = getMaxShowOrder();
        ContentValues values = createValues(name, id, maxShowOrder + 1);
        // With CONFLICT_IGNORE, an insert that breaks a table constraint is skipped silently and
        // the existing row stays unchanged.
        DatabaseManager.database.insertWithOnConflict("playlist_tag", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        markChanged();
    }

    public void updateShowOrders(Collection<Playlist> tags) {
        // All updates run in one transaction. A failure for one tag is caught and printed, so the
        // remaining tags are still updated and the transaction is still committed as successful.
        DatabaseManager.database.beginTransaction();
        for (Playlist tag : tags) {
            try {
                String whereClause = "tagUUID=" + tag.getId();
                ContentValues values = new ContentValues();
                // Only showOrder and timeStamp change; each tag's position becomes its new
                // showOrder, and titles stay as they are.
                values.put("showOrder", tag.getPosition());
                values.put("timeStamp", System.currentTimeMillis());
                DatabaseManager.database.update("playlist_tag", values, whereClause, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DatabaseManager.database.setTransactionSuccessful();
        DatabaseManager.database.endTransaction();
        markChanged();
    }

    /**
     * Returns all playlist tags ordered by show order.
     */
	public List<Playlist> queryAllTags() {
        // If the query throws IllegalStateException, the shared handle is reopened from
        // DatabaseHelper and the query is retried once; a second failure propagates to the caller.
        String sql = String.format(Locale.US, "SELECT * FROM %s order by %s",
                "playlist_tag",
                "showOrder");
		Cursor cursor;
        try {
            cursor = DatabaseManager.query(sql, null);
        } catch (IllegalStateException e) {
            // database closed.
            DatabaseManager.database  = DatabaseHelper.getInstance(DatabaseManager.appContext).getWritableDatabase();
            cursor = DatabaseManager.query(sql, null);
        }

        // The list is sized to the row count, and each row becomes one Playlist in ascending
        // showOrder.
        List<Playlist> tagsList = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                Playlist tag = cursorToTag(cursor);
                tagsList.add(tag);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tagsList;
    }

    /**
     * Runs the same query and mapping as queryAllTags but returns an ArrayList, and it does not
     * reopen the database when the query throws.
     */
    public ArrayList<Playlist> queryAllTagsList() {
        String sql = String.format(Locale.US, "SELECT * FROM %s order by %s",
                "playlist_tag",
                "showOrder");
        Cursor cursor = DatabaseManager.query(sql, null);

        ArrayList<Playlist> tagsList = new ArrayList<>(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                Playlist tag = cursorToTag(cursor);
                tagsList.add(tag);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tagsList;
    }
}
