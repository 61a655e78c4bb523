/*
 * Stores download records in one SQLite table, DownloadColumns, and maps rows to and from
 * DownloadItem objects. Callers obtain the shared instance through getInstance, which builds the
 * open helper once. Reads select the COLUMNS projection, so readRecord and fillFromCursor can read
 * fields by position, while toContentValues builds rows for inserts in the same column-to-accessor
 * pairing. Queries keyed by UUID either bind it as a parameter or embed it as a quoted literal
 * after escape. Most writes record the time of the change in a static timestamp.
 */
package msa.app.downloader.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import msa.app.downloader.log.Logger;

public class DownloadDatabase {

    final SQLiteOpenHelper helper;
    /**
     * Shared instance; assigned by the constructor itself and handed out by getInstance.
     */
    private static DownloadDatabase instance;
    /**
     * Wall-clock milliseconds of the most recent write that called updateTimestamp; zero until the
     * first such write.
     */
    private static long lastUpdateTime = 0L;

    private static void updateTimestamp() {
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Compiled lazily on first use and then reused; each use clears the previous bindings before
     * binding new ones.
     */
    SQLiteStatement idStatement;
    SQLiteStatement updateBytesStatement;
    /**
     * Returns the cached lookup statement, compiling it on the first call; if compiling throws
     * SQLException the trace is printed and null is returned.
     */
    private SQLiteStatement getIdStatement() {
        if (null == idStatement) {
            try {
                String q = "SELECT _id FROM DownloadColumns WHERE UUID = ?";
                idStatement = helper.getReadableDatabase().compileStatement(q);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return idStatement;
    }

    private SQLiteStatement getUpdateBytesStatement() {
        if (null == updateBytesStatement) {
            try {
                String q = "UPDATE DownloadColumns SET CURRENTBYTES = ? WHERE UUID = ?";
                updateBytesStatement = helper.getReadableDatabase().compileStatement(q);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return updateBytesStatement;
    }

    /**
     * Opens the database once so that creation or upgrade runs now; a failure is logged but the
     * instance is still built and later calls retry through the helper.
     */
    private DownloadDatabase(Context context){
        helper = new DownloadDatabaseHelper(context);
        try {
            helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("getReadableDatabase failed");
        }
        instance = this;
    }

    /**
     * Locks on the class so concurrent first calls build only one instance; the context of the
     * first call is the one kept.
     */
    public static DownloadDatabase getInstance(Context context){
        synchronized ( DownloadDatabase.class) {
            if (null == instance) instance = new DownloadDatabase(context);
            return instance;
        }
    }

    /**
     * Projection shared by every full-row query; readRecord and fillFromCursor read by index into
     * this array, so reordering it changes which field each index reads.
     */
    private static final String[] COLUMNS = new String[]{
            "FN",
            "URI",
            "ETAG",
            "TOTALBYTES",
            "CURRENTBYTES",
            "LASTMOD",
            "STATUS",
            "CONTROL",
            "FAILCOUNT",
            "RETRYAFTER",
            "REDIRECTCOUNT",
            "UUID",
            "POD"
    };

    /**
     * Passes the UUID (index 11), FN (0), URI (1) and POD (12) columns to the constructor, then
     * copies the remaining columns through fillFromCursor.
     */
    public DownloadItem readRecord(Cursor cursor){
        DownloadItem item = new DownloadItem(cursor.getString(11),
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(12));
        fillFromCursor(item, cursor);

        return item;
    }

    /**
     * Binds the UUID as a query parameter and returns the first matching row, or null when no row
     * matches or the query throws.
     */
    public DownloadItem findByUuid(String uuid){
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query("DownloadColumns", COLUMNS,
                    "UUID = ?", new String[]{uuid}, null, null, null);
            if(null != cursor && cursor.moveToFirst()){
                return readRecord(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns null, not an empty array, when the table is empty or the query fails.
     */
    public DownloadItem[] findAll(){
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query("DownloadColumns", COLUMNS,
                    null, null, null, null, null);
            if(null != cursor && cursor.moveToFirst()) {
                // The array is sized from the row count, so each row read in the loop fills
                // exactly one slot.
                DownloadItem[] ret = new DownloadItem[cursor.getCount()];
                int idx = 0;
                do{
                    ret[idx++] = readRecord(cursor);
                }while (cursor.moveToNext());
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns the row _id, or -1 when no row has that UUID, because simpleQueryForLong throws
     * SQLiteDoneException on an empty result.
     */
    public long findIdByUuid(String uuid) {
        long ret = -1;
        SQLiteStatement st = getIdStatement();
        st.clearBindings();
        st.bindString(1, uuid);
        try {
            ret = st.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
        }
        return ret;
    }

    /*
     * Returns the UUIDs of all stored records
     */
    public Collection listUuids() {
        Cursor cursor = null;
        // Stays empty rather than null when there are no rows or the query fails.
        Collection ret = new ArrayList();
        try {
            cursor = helper.getReadableDatabase().query("DownloadColumns", new String[]{"UUID"},
                    null, null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    ret.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return ret;
    }

    /**
     * Returns those of the given UUIDs that have a stored row, in the database's row order.
     */
    public Collection listUuidsIn(String uuids[]) {
        Cursor cursor = null;
        Collection ret = new ArrayList();

        String params = joinQuoted(uuids);
        // A null or empty input yields an empty result without running a query.
        if(params == null) return ret;

        try {
            String condition = String.format(Locale.US, "%s in (%s)", "UUID", params);
            cursor = helper.getReadableDatabase().query("DownloadColumns", new String[]{"UUID"},
                    condition, null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    ret.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return ret;
    }

    /**
     * Returns every stored row whose UUID is in the list; null when the list is null or empty or
     * when the query fails.
     */
    public DownloadItem[] findByUuids(String[] uuids) {
        Cursor cursor = null;

        String params = joinQuoted(uuids);

        if(params != null) {
            try {
                String condition = String.format(Locale.US, "%s in (%s)", "UUID", params);
                cursor = helper.getReadableDatabase().query("DownloadColumns", COLUMNS,
                        condition, null, null, null, null);
                // Sized from the row count, so the result can be shorter than the input when some
                // UUIDs have no row.
                DownloadItem[] ret = new DownloadItem[cursor.getCount()];
                int idx = 0;
                if (cursor.moveToFirst())
                    do {
                        ret[idx++] = readRecord(cursor);
                    } while (cursor.moveToNext());
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return null;
    }

    /**
     * @param item Download item
     * @return Row ID of record in DB
     */
    public long getIdOf(DownloadItem item){
        // The item's getUrl value is what toContentValues stores in the UUID column, so it is used
        // as the lookup key.
        return findIdByUuid(item.getUrl());
    }

    /**
     * Deletes every row; the timestamp is updated only when the delete does not throw.
     */
    public void deleteAll(){
        try {
            helper.getReadableDatabase().delete("DownloadColumns", null, null);
            updateTimestamp();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean deleteByUuid(String uuid){
        // The timestamp is set before the delete runs, so it changes even when nothing is deleted.
        updateTimestamp();
        try {
            int ret = helper.getWritableDatabase().delete("DownloadColumns", "UUID='" + escape(uuid) + "'", null);
            // True only when exactly one row was removed; a missing UUID gives zero and returns
            // false.
            return 1 == ret;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every row whose UUID is not in the given list, keeping only those named.
     */
    public void deleteNotIn(final String[] downloadUuids) {
        String arrayString = joinQuoted(downloadUuids);
        // A null or empty list returns without deleting anything, so it never empties the table.
        if(arrayString == null) return;
        try {
            helper.getReadableDatabase().
                    execSQL(String.format(Locale.US, "delete from %s where %s not in (%s)", "DownloadColumns",
                            "UUID", arrayString));
            updateTimestamp();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Embeds the escaped UUID in the SQL text; this method has no try block, so a database error
     * reaches the caller.
     */
    public boolean exists(String uuid){
        String rawQuery = String.format(Locale.US, "SELECT %s FROM %s WHERE %s='%s'",
                "UUID",
                "DownloadColumns",
                "UUID", escape(uuid));
        Cursor cursor = helper.getReadableDatabase().rawQuery(rawQuery, null);
        boolean ret = cursor.getCount()>0;
        cursor.close();
        return ret;
    }

    /**
     * Reloads the stored record of the item into the item.
     * @param item Downloading item to refresh
     * @return Whether a matching record was found
     */
    public boolean reload(DownloadItem item) {
        Cursor cursor = null;
        { //Get Cursor
            try {
                cursor = helper.getReadableDatabase().query("DownloadColumns", COLUMNS,
                        "UUID= ?", new String[]{item.getUrl()}, null, null, null);

                if (null == cursor || !cursor.moveToFirst())
                    return false;

                fillFromCursor(item, cursor);
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(null != cursor)
                    cursor.close();
            }
        }
        return false;
    }

    public int getStatus(String uuid){
        // Returned when no row matches or the query throws.
        int ret = 490;
        Cursor cursor = null;
        String rawQuery = String.format(Locale.US, "SELECT %s FROM %s WHERE %s='%s'", "STATUS",
                "DownloadColumns", "UUID", escape(uuid));
        try {
            cursor = helper.getReadableDatabase().rawQuery(rawQuery, null);

            if (null != cursor && cursor.moveToFirst())
                ret = cursor.getInt(0);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(null != cursor)
                cursor.close();
        }
        return ret;
    }

    public int getControl(String uuid){
        // Returned when no row matches or the query throws.
        int ret = 1;
        Cursor cursor = null;
        String q = String.format(Locale.US, "SELECT %s FROM %s WHERE %s='%s'",
                "CONTROL", "DownloadColumns", "UUID", escape(uuid));
        try {
            cursor = helper.getReadableDatabase().rawQuery(q, null);

            if (null != cursor && cursor.moveToFirst())
                ret = cursor.getInt(0);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(null != cursor)
                cursor.close();
        }
        return ret;
    }

    /**
     * Writes the item's current byte count using a statement compiled once and reused.
     * @param item Item to update
     */
    public void setCurrentBytes(DownloadItem item) {
        SQLiteStatement st = getUpdateBytesStatement();
        st.clearBindings();
        // CURRENTBYTES is paired with getTotalBytes, the same pairing used by toContentValues and
        // fillFromCursor.
        st.bindLong(1, item.getTotalBytes());
        st.bindString(2, item.getUrl());
        st.execute();
        updateTimestamp();
    }

    public void setTotalBytes(String uuid, long bytes){
        // When no row has this UUID, idx is -1 and the update targets _id = -1.
        long idx = findIdByUuid(uuid);
        ContentValues values = new ContentValues();
        values.put("TOTALBYTES", bytes);

        helper.getWritableDatabase().update("DownloadColumns", values, "DownloadColumns._id = "+idx, null);
        updateTimestamp();
    }

    /**
     * Copies indices 2 to 10 of COLUMNS: ETAG to url2, TOTALBYTES to downloadId, CURRENTBYTES to
     * totalBytes, LASTMOD to timestamp, then STATUS, CONTROL, FAILCOUNT to retryCount, RETRYAFTER
     * to priority and REDIRECTCOUNT to category, mirroring toContentValues so that a saved item
     * reloads with the same values.
     */
    public void fillFromCursor(DownloadItem item, Cursor cursor) {
        item.setUrl2(cursor.getString(2));
        item.setDownloadId(cursor.getLong(3));
        item.setTotalBytes(cursor.getLong(4));
        item.setTimestamp(cursor.getLong(5));
        item.setStatusCode(cursor.getInt(6));
        item.setControl(cursor.getInt(7));
        item.setRetryCount(cursor.getInt(8));
        item.setPriority(cursor.getInt(9));
        item.setCategory(cursor.getInt(10));
    }

    /**
     * Updates FAILCOUNT on the rows matching the escaped UUID.
     */
    public void setFailCount(String uuid, int val) {
        SQLiteDatabase database = helper.getReadableDatabase();
        String whereClause = "UUID='" + escape(uuid) + "'";
        ContentValues values = new ContentValues();
        values.put("FAILCOUNT", val);
        database.update("DownloadColumns", values, whereClause, null);
        updateTimestamp();
    }

    /**
     * A null or empty collection returns before any transaction begins.
     */
    public void setStatus(Collection uuids, int val) {
        SQLiteDatabase database = helper.getReadableDatabase();
        if(uuids == null || uuids.size() == 0) return;

        ContentValues values = new ContentValues();
        // All per-UUID updates run in one transaction so that they commit together.
        database.beginTransaction();
        for(String uid : (Collection<String>)uuids) {
            String whereClause = "UUID='" + escape(uid) + "'";
            values.put("STATUS", val);
            database.update("DownloadColumns", values, whereClause, null);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        updateTimestamp();
    }

    /**
     * Sets both CONTROL and STATUS on each listed UUID inside one transaction; a null or empty
     * collection does nothing.
     */
    public void setControlAndStatus(Collection uuids, int control, int status) {
        SQLiteDatabase database = helper.getReadableDatabase();
        if(uuids == null || uuids.size() == 0) return;

        ContentValues values = new ContentValues();
        database.beginTransaction();
        for(String uid : (Collection<String>)uuids) {
            String whereClause = "UUID='" + escape(uid) + "'";
            values.put("CONTROL", control);
            values.put("STATUS", status);
            database.update("DownloadColumns", values, whereClause, null);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        updateTimestamp();
    }

    /**
     * The four arrays are parallel; entry i of each describes one record, keyed by destUuid[i].
     */
    public void upsertAll(String destUuid[], String srcUuid[], String etag[], String[] filepaths, boolean setStatusTo200){
        if(null == destUuid || null == srcUuid || null == etag || null == filepaths) return;

        int length  = destUuid.length;
        // The length comes from destUuid; a shorter other array aborts the whole call, while extra
        // entries in longer arrays are ignored.
        if (srcUuid.length < length || etag.length < length || filepaths.length < length) return;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
            DownloadItem item;
            for (int i = 0; i < length; ++i) {
                item = new DownloadItem(destUuid[i], srcUuid[i], etag[i], filepaths[i]);
                // Decides per UUID: a missing row is inserted from the four array values, and an
                // existing row is at most given a new status.
                DownloadItem ins = findByUuid(destUuid[i]);
                if (null == ins) {
                    db.insertWithOnConflict("DownloadColumns", null, toContentValues(item), SQLiteDatabase.CONFLICT_IGNORE);
                }else if(!setStatusTo200 && ins.getStatusCode() != 200) {
                    ins.setStatusCode(190);
                    ContentValues values = new ContentValues();
                    values.put("STATUS", ins.getStatusCode());
                    db.update("DownloadColumns", values, "UUID = '" + escape(ins.getUrl()) + "'", null);
                }
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private ContentValues toContentValues(DownloadItem item){
        ContentValues ret = new ContentValues();
        ret.put("UUID"          , item.getUrl());
        ret.put("FN"            , item.getFileName());
        ret.put("URI"           , item.getFilePath());
        ret.put("ETAG"          , item.getUrl2());
        ret.put("TOTALBYTES"    , item.getDownloadId());
        ret.put("CURRENTBYTES"  , item.getTotalBytes());
        ret.put("LASTMOD"       , item.getTimestamp());
        ret.put("STATUS"        , item.getStatusCode());
        ret.put("CONTROL"       , item.getControl());
        ret.put("FAILCOUNT"     , item.getRetryCount());
        ret.put("RETRYAFTER"    , item.getPriority());
        ret.put("REDIRECTCOUNT" , item.getCategory());
        ret.put("POD"           , item.getMimeType());
        return ret;
    }

    /**
     * Builds the body of an SQL IN list, for example ["a", "b'c"] becomes 'a','b''c'; null or
     * empty input gives null.
     */
    private static String joinQuoted(String[] strs){
        if(strs == null || strs.length == 0) return  null;
        StringBuilder builder = new StringBuilder();
        for(String str : strs){
            builder.append("'");
            builder.append(escape(str));
            builder.append("',");
        }
        String ret = builder.toString();
        if(ret.length() == 0) return null;
        // Drops the trailing comma left by the loop.
        return ret.substring(0, ret.length() - 1);
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal.
    private static String escape(String value) {
        // String.valueOf turns a null value into the text null, so a null UUID matches the literal
        // 'null'.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * @param item Item to be inserted or updated
     * @return Whether the record was written successfully
     */
    public boolean save(DownloadItem item){
        ContentValues values = toContentValues(item);
        updateTimestamp();
        return upsert(item, values);
    }

    public boolean upsert(DownloadItem item, ContentValues values) {
        // A null item, or one with no stored row, takes the insert path; otherwise the existing
        // row is updated by its _id.
        long id = item == null ? -1 :  getIdOf(item);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (id != -1) {
                // True only when exactly one row changed; conflicts are ignored rather than
                // raised.
                int numUpdated =  db.updateWithOnConflict("DownloadColumns", values, "DownloadColumns._id = " + id, null, SQLiteDatabase.CONFLICT_IGNORE);
                return 1 == numUpdated;
            }else {
                // URI is passed as the null-column hack for an empty values set; insert returns -1
                // on failure, which becomes false.
                long ret = db.insert("DownloadColumns", "URI", values);
                return -1 != ret;
            }
        }catch (SQLiteException e){
            e.printStackTrace();
        }

        return false;
    }
}
